/*
 * Feeds a list or grid widget with one row per VideoData, showing its name and marking selected
 * entries with a gray text background instead of a white one. Rows follow the ViewHolder pattern:
 * the text and image views are looked up once and kept in the row's tag for reuse.
 */
package cn.jzvd.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import cn.jzvd.R
import cn.jzvd.model.VideoData

class VideoResolutionAdapter(context: Context, private val isGrid: Boolean,
                      private val datas: List<VideoData>) : BaseAdapter() {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return datas.size
    }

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
        if (null == convertView) {
            convertView = if (isGrid) layoutInflater.inflate(R.layout.simple_grid_item, parent, false)
            else layoutInflater.inflate(R.layout.simple_list_item, parent, false)
            holder = ViewHolder(convertView.findViewById(R.id.text_view), convertView.findViewById(R.id.image_view))
            convertView.tag = holder
        } else {
            // A recycled row is expected to carry the ViewHolder that was set on it when it was
            // inflated above.
            holder = convertView.tag as ViewHolder
        }
        holder.textView.text = datas[position].name
        /**
         * Both branches set a color, so a reused row never keeps the gray of an earlier row.
         */
        if (datas[position].isSelected) holder.textView.setBackgroundColor(Color.GRAY)
        else holder.textView.setBackgroundColor(Color.WHITE)
        return convertView!!
    }

}
