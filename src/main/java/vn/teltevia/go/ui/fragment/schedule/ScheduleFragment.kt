/*
 * Shows a schedule list for one date and channel, fetched over HTTP and shown in a RecyclerView.
 * onViewCreated wires the list and a date picker on the title. Choosing a date, or resuming the
 * fragment, calls requestGetSchedule, which reads the shared selectedDate and selectedChanel, sets
 * the title and refills the adapter from the response. requestGetSchedule and showSchedule
 * dereference view with !!, so they need the view to exist.
 */
package vn.teltevia.go.ui.fragment.schedule

import android.app.DatePickerDialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker

import cn.jzvd.ApiUrl
import cn.jzvd.GetDateStringFromDate
import cn.jzvd.GetFullDateStringFromDate
import cn.jzvd.api.LichPhatSongJSON

import com.github.kittinunf.fuel.httpGet

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.fragment_schedule.view.*

import vn.teltevia.go.R
import vn.teltevia.go.logger.VLogger
import vn.teltevia.go.ui.adapter.ScheduleAdapter

class ScheduleFragment : Fragment() {
    /**
     * Kept for the fragment's lifetime and emptied and refilled by each accepted response.
     */
    var adapter = ScheduleAdapter()
    /**
     * Starts as the current moment and is replaced only by a picked date.
     */
    var selectedDate: Date = Date()
    /**
     * Remembered so that date picks and onResume reuse the last requested channel.
     */
    var selectedChanel = "1"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_schedule, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.scheduleRv.layoutManager = LinearLayoutManager(context)
        this.view!!.scheduleRv.adapter = adapter
        // Today's date is read once here and is the picker's starting value; Calendar.MONTH is
        // zero-based, as DatePickerDialog expects.
        val cal: Calendar = Calendar.getInstance()
        cal.time = Date()
        val year: Int = cal.get(Calendar.YEAR)
        val month: Int = cal.get(Calendar.MONTH)
        val day: Int = cal.get(Calendar.DATE)
        this.view!!.scheduleTitleTv.setOnClickListener {

            val dateSetListener: DatePickerDialog.OnDateSetListener = object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
                    if (view.isShown) {
                        val calDate = Calendar.getInstance()
                        // Only the date fields are set, so the time of day stays that of
                        // getInstance.
                        calDate.set(year, month, day)
                        selectedDate = calDate.time
                        requestGetSchedule(selectedChanel)
                    }
                }
            }
            val datePickerDialog = DatePickerDialog(context, dateSetListener, year, month, day)
            datePickerDialog.show()
        }
    }

    fun requestGetSchedule(channel: String) {
        selectedChanel = channel
        view!!.scheduleTitleTv.text = GetFullDateStringFromDate(selectedDate) + " >"
        ApiUrl.getSchedule("video", GetDateStringFromDate(selectedDate), selectedChanel).httpGet().responseObject(LichPhatSongJSON.Deserializer()) { request, response, result ->
            val (data, error) = result
            if (error == null) {
                // The list is replaced only when errCode is non-zero; on any error it keeps its
                // old rows.
                if (data!!.errCode != 0) {
                    adapter.clear()
                    adapter.addAll(data.schedule_data!!)
                    if (adapter.livePosition >= 0) {
                        // Safe calls here because the view may be gone when the response arrives.
                        view?.scheduleRv?.scrollToPosition(adapter.livePosition)
                    }
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Refetches on every resume with the stored channel and date.
        requestGetSchedule(selectedChanel)
        VLogger.e("VAO DAY KHONG???")
    }

    fun showSchedule(isShowSchedule: Boolean) {

        if (isShowSchedule) {
            // Overwrites the date title that requestGetSchedule sets.
            view!!.scheduleTitleTv.text = "LỊCH PHÁT SÓNG"
            view!!.scheduleRv.visibility = View.VISIBLE
        } else {
            view!!.scheduleTitleTv.text = "KHÔNG CÓ LỊCH PHÁT SÓNG"
            view!!.scheduleRv.visibility = View.GONE
        }
    }

}
