/*
 * Binds a list of TinTuc entries to item_am_thuc rows, each showing name, description and an image
 * that Glide loads from a url resized by ReplaceUrlDefaultSizeToSize to 360 by 270. Tapping a row
 * opens that entry's url through an ACTION_VIEW intent.
 */
package cn.jzvd.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import cn.jzvd.ReplaceUrlDefaultSizeToSize
import cn.jzvd.R
import cn.jzvd.api.TinTuc

import com.bumptech.glide.Glide

/**
 * context must be an AppCompatActivity, since getView casts it for Glide and starts the view
 * intent through it.
 */
class AmThucAdapter(val context: Context?, private val datas: List<TinTuc>) : BaseAdapter() {

    override fun getCount(): Int {
        return datas.size
    }

    override fun getItem(i: Int): Any {
        return i
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    data class ViewHolder(
        val nameTextView: TextView,
        val descriptionTextView: TextView,
        val imageView: ImageView
    )

    override fun getView(i: Int, convertViewParam: View?, viewGroup: ViewGroup): View {
        var convertView: View? = convertViewParam
        // A fresh row is inflated every time; the tag is later replaced by the position
        val mInflater = LayoutInflater.from(context)
        /**
         * convertViewParam is ignored, so no row is recycled and each call pays for a full
         * inflate.
         */
        convertView = mInflater.inflate(R.layout.item_am_thuc, viewGroup, false)
        val holder = ViewHolder(
            convertView!!.findViewById(R.id.nameTextView),
            convertView.findViewById(R.id.descriptionTextView),
            convertView.findViewById(R.id.imageView)
        )
        convertView.tag = holder

        val mHolder = convertView.tag as ViewHolder
        mHolder.nameTextView.text = datas[i].name
        mHolder.descriptionTextView.text = datas[i].description
        Glide.with(context as AppCompatActivity)
            .load(ReplaceUrlDefaultSizeToSize(datas[i].image, 360, 270))
            .into(mHolder.imageView)

        if (null != convertView) {
            convertView.setTag(i)
            convertView.setOnClickListener {
                // The position comes from the tag set just above, so each row's listener opens the
                // url of the entry it was bound to; if no app handles that uri, startActivity
                // throws ActivityNotFoundException.
                val position: Int = convertView.tag as Int
                val uri = Uri.parse(datas[position].url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                context!!.startActivity(intent)
            }
        }
        return convertView
    }
}
