/*
 * Shows a list of TinTuc news items in a RecyclerView, using one row layout for the whole list
 * based on the itemType given to the constructor. NewsViewHolder.load fills each row with a Glide
 * thumbnail, the title, the time and a video marker. A tap opens PlayVideoActivity for videos, and
 * NewsDetailActivity for everything else. add, insert, remove, clear and addAll change datas and
 * send the matching notify call, so that rows and positions stay in step.
 */
package vn.teltevia.go.ui.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.jzvd.ReplaceUrlDefaultSizeToSize
import cn.jzvd.api.TinTuc

import com.bumptech.glide.Glide

import vn.teltevia.go.R
import vn.teltevia.go.ui.activity.NewsDetailActivity
import vn.teltevia.go.ui.activity.PlayVideoActivity

/**
 * itemType 2 uses item_news2, and 3 or 4 use item_news_width. Any other value uses item_news. With
 * 4, rows are also black.
 */
class NewsAdapter(val itemType: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val ITEM_TYPE_1 = 1
    val ITEM_TYPE_2 = 2
    val ITEM_TYPE_3 = 3

    var datas: ArrayList<TinTuc> = ArrayList<TinTuc>()
    /**
     * viewType is ignored, so every row in one adapter gets the same layout, chosen by itemType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (itemType == ITEM_TYPE_2) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_news2, parent, false)
            return NewsViewHolder(view)
        } else if (itemType == ITEM_TYPE_3) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_news_width, parent, false)
            return NewsViewHolder(view)
        } else if (itemType == 4) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_news_width, parent, false)
            return NewsViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_news, parent, false)
            return NewsViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as NewsViewHolder).load(holder.itemView.context, datas[position])
        // The click listener reads the holder's current position, so a recycled view, or a row
        // that an insert or a removal moved, opens its current item; a row being removed opens
        // none.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener({
            val data = datas.getOrNull(holder.adapterPosition) ?: return@setOnClickListener
            if (data.type.equals("video")) {
                val intent = Intent(holder.itemView.context, PlayVideoActivity::class.java)
                intent.putExtra("video", data)
                holder.itemView.context.startActivity(intent)
            } else if (data.type.equals("destination")) {

                // Destination items open the detail screen by their api_url. The last branch opens
                // it by the id converted to Int.
                val intent = Intent(holder.itemView.context, NewsDetailActivity::class.java)
                intent.putExtra("api_url", data.api_url)
                holder.itemView.context.startActivity(intent)
            } else {
                val intent = Intent(holder.itemView.context, NewsDetailActivity::class.java)
                intent.putExtra("id", data.id.toInt())
                holder.itemView.context.startActivity(intent)
            }
        })
        // Both colour cases are set on every bind. With itemType 4, rows are black with white
        // titles. Otherwise they are white with black titles.
        if (itemType == 4) {
            holder.itemView.setBackgroundResource(R.color.colorBlack)
            holder.titleTv.setTextColor(holder.itemView.context.resources.getColor(R.color.colorWhite))
        } else {
            holder.itemView.setBackgroundResource(R.color.colorWhite)
            holder.titleTv.setTextColor(holder.itemView.context.resources.getColor(R.color.colorBlack))
        }

        // With itemType 2, each row is one third of the screen width: for example, a display 1080
        // px wide gives rows 360 px wide. The cast expects the row's context to be an
        // AppCompatActivity.
        if (itemType == ITEM_TYPE_2) {
            val displayMetrics = DisplayMetrics()

            (holder.itemView.context as AppCompatActivity).windowManager.defaultDisplay.getMetrics(displayMetrics)
            var width = displayMetrics.widthPixels
            holder.itemView.layoutParams.width = width / 3
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    fun add(data: TinTuc) {
        // Appends at the current end, so the new row's position equals the old size.
        insert(data, datas.size)
    }

    fun insert(data: TinTuc, position: Int) {
        datas.add(position, data)
        notifyItemInserted(position)
    }

    fun remove(position: Int) {
        datas.removeAt(position)
        notifyItemRemoved(position)
    }

    fun clear() {
        val size = datas.size
        datas.clear()
        // The size is read before clear(), because afterwards it is 0 and the removal range would
        // be empty.
        notifyItemRangeRemoved(0, size)
    }

    fun addAll(data: List<TinTuc>) {
        // The old count marks where the new range starts. For example, 5 items plus 3 new ones
        // gives notifyItemRangeInserted(5, 3).
        val curSize = itemCount
        this.datas.addAll(curSize, data)
        notifyItemRangeInserted(curSize, data.size)

    }

    private inner class NewsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Declared nullable, but init assigns them with as-casts, which throw if a view is
         * missing. Every row layout must therefore contain all four ids.
         */
        val imageView: ImageView?
        val videoButton: ImageView?
        val titleTv: TextView

        val timeTv: TextView

        init {
            imageView = itemView.findViewById(R.id.imageView) as ImageView
            videoButton = itemView.findViewById(R.id.videoButton) as ImageView
            titleTv = itemView.findViewById(R.id.titleTv) as TextView
            timeTv = itemView.findViewById(R.id.timeTv) as TextView
        }

        fun load(context: Context, tinTuc: TinTuc) {

            // The image URL is passed through ReplaceUrlDefaultSizeToSize with 200 and 112 before
            // Glide loads it.
            val url = ReplaceUrlDefaultSizeToSize(tinTuc.image,200,112 )
            Glide.with(context)
                    .load(url)
                    .into(imageView!!)
            titleTv.text = tinTuc.name
            timeTv.text = tinTuc.timeago
            // Visibility is set in both branches because a recycled view may still show the marker
            // from an earlier video item.
            if (tinTuc.type == "video") {
                videoButton!!.visibility = View.VISIBLE
            } else {
                videoButton!!.visibility = View.GONE
            }
        }
    }
}
