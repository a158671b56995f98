/*
 * Feeds a list or grid widget with one row per CaptionData, showing its language and a check image
 * only for selected entries. Each row is inflated once, its two child views are cached in a
 * ViewHolder kept in the view's tag, and the row is reused after that.
 */
package cn.jzvd.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import cn.jzvd.R
import cn.jzvd.model.CaptionData

class CaptionAdapter(context: Context, private val isGrid: Boolean,
                      private val datas: List<CaptionData>) : BaseAdapter() {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return datas.size
    }

    /**
     * Hands out the position itself rather than the CaptionData at that position.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    data class ViewHolder(val textView: TextView, val imageView: ImageView)

    override fun getView(position: Int, row: View?, parent: ViewGroup): View {
        var convertView: View? = row
        val holder: ViewHolder
        /**
         * A fresh row picks its layout from isGrid. A recycled row must come from this adapter, so
         * that its tag holds a ViewHolder.
         */
        if (null == convertView) {
            convertView = if (isGrid) layoutInflater.inflate(R.layout.simple_grid_item, parent, false)
            else layoutInflater.inflate(R.layout.simple_list_item, parent, false)
            holder = ViewHolder(convertView.findViewById(R.id.text_view), convertView.findViewById(R.id.image_view))
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        holder.textView.text = datas[position].language
        if (datas[position].isSelected) holder.imageView.visibility = View.VISIBLE
        else holder.imageView.visibility = View.INVISIBLE
        return convertView!!
    }

}
