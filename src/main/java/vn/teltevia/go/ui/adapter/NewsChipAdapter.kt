/*
 * Shows a list of Category rows, each with an optional image, a name and one chip for each entry
 * in its items list. Binding loads the image through Glide after passing the URL and the numbers
 * 360 and 270 to ReplaceUrlDefaultSizeToSize. Tapping a chip opens NewsDetailActivity with that
 * entry's api_url. The add, insert, remove, clear and addAll methods each change datas and then
 * send the matching RecyclerView notification, so list contents and positions stay in step.
 */
package vn.teltevia.go.ui.adapter

import android.content.Context
import android.content.Intent
import android.support.design.chip.Chip
import android.support.design.chip.ChipGroup
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.jzvd.ReplaceUrlDefaultSizeToSize
import cn.jzvd.api.Category

import com.bumptech.glide.Glide

import vn.teltevia.go.R
import vn.teltevia.go.ui.activity.NewsDetailActivity

class NewsChipAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list read by getItemCount and onBindViewHolder; replacing it directly sends no
     * notification, so the caller must notify.
     */
    var datas = ArrayList<Category>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_news_chip, parent, false)
        return NewsViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as NewsViewHolder).load(holder.itemView.context, datas[position])
        // The tag records the adapter position as of this bind.
        holder.itemView.tag = position
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    fun add(data: Category) {
        // Appending is an insert at index size, so the notification reports the new last index.
        this.insert(data, datas.size)
    }

    /**
     * Position must be in 0..size, or ArrayList throws IndexOutOfBoundsException before any
     * notification is sent.
     */
    fun insert(data: Category, position: Int) {
        datas.add(position, data)
        notifyItemInserted(position)
    }

    fun remove(position: Int) {
        datas.removeAt(position)
        notifyItemRemoved(position)
    }

    fun clear() {
        // Size is captured before clearing; read afterwards it would be 0 and no removal would be
        // reported.
        val size = datas.size
        datas.clear()
        notifyItemRangeRemoved(0, size)
    }

    fun addAll(data: List<Category>) {
        // With 3 rows present and 2 added, the new rows are reported as inserted at 3 and 4.
        val size = datas.size
        datas.addAll(size, data)
        notifyItemRangeInserted(size, data.size)
    }

    inner class NewsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val imageView: ImageView = itemView.findViewById(R.id.imageView)
        val nameTv: TextView = itemView.findViewById(R.id.nameTv)
        val chipGroup: ChipGroup = itemView.findViewById(R.id.chipGroup)

        fun load(context: Context, data: Category) {
            // Null or empty image URLs skip the Glide load.
            if (!TextUtils.isEmpty(data.image)) {
                val url = ReplaceUrlDefaultSizeToSize(data.image, 360, 270)
                Glide.with(context)
                    .load(url)
                    .into(imageView)
            }

            nameTv.text = data.name
            // Holders are recycled, so old chips are removed first; without this, chips from
            // earlier categories would pile up.
            chipGroup.removeAllViews()
            data.items?.let {
                for (item in it) {
                    val chip = Chip(context)
                    chip.text = item.name
                    // The URL is kept on the chip so the listener reads it from the clicked view,
                    // which is the it inside the listener.
                    chip.tag = item.api_url
                    chip.setOnClickListener {
                        // A null tag gives the string "null", since toString on a nullable value
                        // does not throw.
                        context.startActivity(Intent(context, NewsDetailActivity::class.java)
                            .putExtra("api_url", it.tag.toString()))
                    }
                    chipGroup.addView(chip)
                }
            }
        }
    }

}
