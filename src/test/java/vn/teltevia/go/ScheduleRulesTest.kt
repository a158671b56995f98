/*
 * Checks how ScheduleAdapter picks its live row and which taps send a broadcast, with the clock
 * held at 14:30 by LocalTimeRule. rows builds one ScheduleData per time frame, with an id made
 * from that frame. tapped shows an adapter in a RecyclerView and listens for the local play_rtmp
 * broadcast. It returns the id that a tap sent, or null if the tap sent nothing.
 */
package vn.teltevia.go

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import cn.jzvd.api.ScheduleData
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.Host
import vn.teltevia.go.ui.adapter.ScheduleAdapter

/** ScheduleAdapter's live row and which rows can be played, at 14:30. */
class ScheduleRulesTest : AppTest() {
    @get:Rule
    val time = LocalTimeRule(14, 30)

    /**
     * The id is "id" followed by the frame, so the id a tap sends shows which row was sent.
     */
    private fun rows(vararg frames: String) = frames.map { ScheduleData("id$it", 1, "c", it, "p$it", "", 60, false) }

    @Test
    fun theLiveRowIsTheOneBeforeTheFirstLaterFrame() {
        val adapter = ScheduleAdapter()
        adapter.addAll(rows("08:00", "10:00", "14:00", "16:00"))
        // At 14:30 with frames 08:00, 10:00, 14:00 and 16:00, 16:00 is the first later frame, so
        // the row before it, position 2, is live; adding 18:00 after it does not move this.
        assertEquals(2, adapter.livePosition)
        adapter.addAll(rows("18:00"))
        assertEquals(2, adapter.livePosition)

        val allLater = ScheduleAdapter()
        allLater.addAll(rows("15:00", "16:00"))
        // When every frame is later, no row comes before the first one, so the result is -1.
        assertEquals(-1, allLater.livePosition)

        val noneLater = ScheduleAdapter()
        noneLater.addAll(rows("08:00", "09:00"))
        // When no frame is later, there is no first later frame, so the result is -1 as well.
        assertEquals(-1, noneLater.livePosition)
    }

    private fun tapped(adapter: ScheduleAdapter, position: Int): String? {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        list.adapter = adapter
        // A row must be laid out before there is a view holder to click.
        Host.waitFor { list.findViewHolderForAdapterPosition(position) != null }
        var id: String? = null
        LocalBroadcastManager.getInstance(activity).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { id = intent.getStringExtra("id") }
        }, IntentFilter("play_rtmp"))
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Idling the main looper delivers the local broadcast before id is read.
        shadowOf(Looper.getMainLooper()).idle()
        return id
    }

    @Test
    fun rowsUpToTheLiveOneCanBePlayedAndTheLiveOneIsTheChannel() {
        fun adapter() = ScheduleAdapter().apply { addAll(rows("08:00", "10:00", "14:00", "16:00")) }
        assertEquals("id08:00", tapped(adapter(), 0))
        // The live row sends "0" instead of its own id. A row after it, or any row of an adapter
        // with no live row, sends nothing.
        assertEquals("0", tapped(adapter(), 2))
        assertEquals(null, tapped(adapter(), 3))
        assertEquals(null, tapped(ScheduleAdapter().apply { addAll(rows("15:00", "16:00")) }, 0))
    }
}
