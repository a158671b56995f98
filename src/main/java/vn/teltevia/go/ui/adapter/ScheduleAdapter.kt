/*
 * Shows schedule rows and tracks a selected row and a live row. addAll compares each row's
 * hour:minute frame with the current time to compute livePosition. A tap on a row at or before
 * livePosition marks it selected and rebinds every row. It then sends an in-process "play_rtmp"
 * broadcast carrying an id, and calls the OnScheduleClick listener if one was set. Until addAll
 * finds a row starting after now, livePosition stays -1 and taps do nothing.
 */
package vn.teltevia.go.ui.adapter

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.jzvd.api.ScheduleData

import java.util.Calendar

import vn.teltevia.go.R

class ScheduleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var datas = ArrayList<ScheduleData>()
    /**
     * Index of the highlighted row, or -1 for none; bind reads it to choose the row's label.
     */
    var selected = -1
    /**
     * Set only in addAll; rows with an index above it ignore clicks.
     */
    var livePosition = -1
    private var onScheduleClick: OnScheduleClick? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_schedule, parent, false)
        return ScheduleViewHolder(itemView)
    }

    fun clearSelected(){
        selected = -1
        notifyDataSetChanged()
    }

    /**
     * Gives the row at the selected index; gives null when selected is -1 or not a valid index.
     */
    fun getSelectedChannel() : ScheduleData?{
        datas.forEachIndexed { index, scheduleData ->
            if (index == selected){
                return scheduleData
            }
        }
        return null
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ScheduleViewHolder).load(position, datas[position])
        holder.itemView.tag = position
        // The listener captures the position from bind time.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A click is acted on only when the tapped row is not past the live row.
                if (position <= livePosition) {
                    selected = position
                    // A full rebind is used because the previously selected row also needs its
                    // label reset.
                    notifyDataSetChanged()
                    val intent = Intent("play_rtmp")
                    if (selected == livePosition) {
                        // The live row sends id "0" instead of its item_id.
                        intent.putExtra("id", "0")
                    } else {
                        intent.putExtra("id", datas[position].item_id)
                    }
                    // Only receivers registered for "play_rtmp" with LocalBroadcastManager in this
                    // process get the intent.
                    view?.context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
                    onScheduleClick?.onClick(datas[position])
                }

            }
        })
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    fun add(data: ScheduleData) {
        this.insert(data, datas.size)
    }

    fun insert(data: ScheduleData, position: Int) {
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
        notifyItemRangeRemoved(0, size)
    }

    fun addAll(data: List<ScheduleData>) {
        val size = datas.size
        datas.addAll(size, data)

        // The live program is the one just before the first program starting after now
        val now = Calendar.getInstance()
        // Scans the whole list, not just the rows added now. Each frame must split into at least
        // two integers, or this throws IndexOutOfBoundsException or NumberFormatException.
        for (i in 0 until datas.size){
            // The row's time is set on today's date, keeping the current seconds and milliseconds.
            val frame = Calendar.getInstance()
            val split = datas[i].frame.split(":")
            frame.set(Calendar.HOUR_OF_DAY, split[0].toInt())
            frame.set(Calendar.MINUTE, split[1].toInt())

            // With frames 06:00, 08:00 and 10:00 and a time of 09:00, index 2 is the first later
            // row, so livePosition becomes 1. If the first row is already later, the result is -1.
            // If no row is later, the loop never breaks and livePosition keeps its old value.
            if (frame.after(now)){
                livePosition =  i -1
                break
            }
        }

        notifyItemRangeInserted(size, data.size)
    }

    fun setOnScheduleClick(onScheduleClick: OnScheduleClick) {
        this.onScheduleClick = onScheduleClick
    }

    private inner class ScheduleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val nameTv: TextView = itemView.findViewById(R.id.nameTv)
        val descriptionTv: TextView = itemView.findViewById(R.id.descriptionTv)
        val timeTv: TextView = itemView.findViewById(R.id.timeTv)
        val liveIv: ImageView = itemView.findViewById(R.id.liveIv)
        val viewTv: TextView = itemView.findViewById(R.id.viewTv)


        fun load(position:Int, data: ScheduleData) {
            nameTv.text = data.program
            descriptionTv.text = data.description
            // Visibility is set in both branches because holders are recycled.
            if (data.description.length == 0) {
                descriptionTv.visibility = View.GONE
            }else{
                descriptionTv.visibility = View.VISIBLE
            }
            timeTv.text = data.frame
            if (data.live) {
                liveIv.visibility = View.VISIBLE
            } else {
                liveIv.visibility = View.GONE
            }

            // The selected row gets the blue background and the other rows the yellow one.
            if (position == selected) {
                viewTv.text = "Đang phát"
                viewTv.setBackgroundResource(R.drawable.rounded_rect_blue)
            } else {
                viewTv.text = "Xem lại"
                viewTv.setBackgroundResource(R.drawable.rounded_rect_yellow)
            }

            // The label is shown only when sync equals 1.
            if (data.sync == 1){
                viewTv.visibility = View.VISIBLE
            }else{
                viewTv.visibility = View.GONE
            }
        }

    }
}
