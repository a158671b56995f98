/*
 * Robolectric tests of the main screen's TV page and live chat, checked through the data source of
 * the shared video player, the schedule list and the chat web view. Each TV test opens the main
 * activity, selects the second page of its pager, and then polls with Host.waitFor until the
 * player or the list reaches the expected state. TvTest runs with the local clock held at 14:30 by
 * a rule, so the live row and which rows can be played stay fixed. FewStreamsTvTest reads a
 * different data file, and LiveChatTest sets or clears the current Facebook access token before it
 * opens the screen.
 */
package vn.teltevia.go

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Parcelable
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.util.DataSource
import stubs.server.Host
import vn.teltevia.go.ui.activity.MainActivity
import vn.teltevia.go.ui.activity.SplashActivity
import vn.teltevia.go.ui.adapter.ScheduleAdapter
import vn.teltevia.go.utils.requireView
import java.util.Calendar
import java.util.Date

class TvTest : AppTest() {
    /** At 14:30 here the 13:00 program (row 4) is live. */
    @get:Rule
    val time = LocalTimeRule(14, 30)

    /**
     * Opens the main screen and selects page index 1 of its pager, which these tests treat as the
     * TV page, before any schedule or stream check.
     */
    private fun openTv(): MainActivity {
        val main = openMain()
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        return main
    }

    /**
     * Gives the data source last set on the one MediaPlayer that the video manager shares, read
     * through its Robolectric shadow, so it can be compared with an expected stream URL.
     */
    private fun playing() = shadowOf(GSYVideoManager.instance().player).dataSource

    private fun rows(main: MainActivity): RecyclerView {
        val rows = main.findViewById<RecyclerView>(R.id.scheduleRv)
        // Waits until the list shows rows and the adapter holds all 7 schedule entries of the test
        // data, so that positions 0 to 6 can be used.
        assertTrue(Host.waitFor { rows.childCount > 0 && (rows.adapter as ScheduleAdapter).datas.size == 7 })
        return rows
    }

    /**
     * Returns the row view at an adapter position. The list only keeps views for rows on screen,
     * so it has to be scrolled there first.
     */
    private fun row(rows: RecyclerView, position: Int): View {
        var row: View? = null
        // The schedule's own answers scroll it to the live row, so it is scrolled again until shown.
        assertTrue(Host.waitFor {
            rows.scrollToPosition(position)
            rows.findViewHolderForAdapterPosition(position)?.itemView?.also { row = it } != null
        })
        // The assertion above only passes once row has been set, so the !! cannot fail here.
        return row!!
    }

    @Test
    fun liveChannelPlaysWithTodaysScheduleAndPlayableRowsPlay() {
        val main = openTv()
        assertTrue(Host.waitFor { playing() == DataSource.toDataSource("http://live.example/channel1.m3u8") })
        val rows = rows(main)
        val adapter = rows.adapter as ScheduleAdapter
        // With the clock at 14:30, the 13:00 entry at position 4 is the live one, and only that
        // row shows the live mark.
        assertEquals(4, adapter.livePosition)
        assertEquals(View.VISIBLE, row(rows, 4).findViewById<View>(R.id.liveIv).visibility)

        // Row 1 is an earlier program today, so tapping it plays a recorded video. The expected
        // URL ends with today's date in the form that GetDateStringFromDate gives.
        row(rows, 1).performClick()
        val date = cn.jzvd.GetDateStringFromDate(Date())
        assertTrue(Host.waitFor { playing() == DataSource.toDataSource("http://vod.example/c1p2.mp4?date=$date") })
        // After the tap, the tapped row shows the playing label.
        assertTrue(Host.waitFor { row(rows, 1).findViewById<TextView>(R.id.viewTv).text == "Đang phát" })

        // Tapping the live row switches the player back to the channel's live stream.
        row(rows, 4).performClick()
        assertTrue(Host.waitFor { playing() == DataSource.toDataSource("http://live.example/channel1.m3u8") })

        // Row 5 comes after the live program, so tapping it changes nothing and the selection
        // stays on row 4.
        row(rows, 5).performClick()
        assertEquals(4, adapter.selected)
    }

    @Test
    fun answersAndTapsThatComeAfterLeavingAreDropped() {
        // Splash and main are built by hand here, rather than through openMain, so that the
        // controller can destroy the main activity right after a pull-to-refresh is started.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val controller = Robolectric.buildActivity(MainActivity::class.java, nextStarted(splash)).setup()
        val main = controller.get()
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        pullToRefresh(main.homeFragment.requireView().findViewById(R.id.swipeRefreshLayout))
        controller.pause().stop().destroy()
        // A play_rtmp broadcast sent after destroy has to be dropped.
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("play_rtmp").putExtra("id", "0"))
        // Waits a full second on a condition that never holds, so that late answers and the
        // broadcast are handled; the test passes as long as nothing throws in that time.
        Host.waitFor(1_000) { false }
    }

    @Test
    fun aPickedDateReloadsTheSchedule() {
        val main = openTv()
        rows(main)
        // Tapping the schedule title opens a date picker, which is then taken as the latest dialog
        // shown.
        main.findViewById<View>(R.id.scheduleTitleTv).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        // Calendar and DatePickerDialog both count months from 0, so the fields pass straight
        // across. For example, on 1 March, add(DATE, -1) gives the last day of February.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Once reloaded, the title reads yesterday's full date followed by " >".
        val title = cn.jzvd.GetFullDateStringFromDate(yesterday.time) + " >"
        assertTrue(Host.waitFor { main.findViewById<TextView>(R.id.scheduleTitleTv).text == title })
        val rows = main.findViewById<RecyclerView>(R.id.scheduleRv)
        // No program of a past day is live, so every row on screen hides its live mark.
        assertTrue(Host.waitFor { (0 until rows.childCount).all { rows.getChildAt(it).findViewById<View>(R.id.liveIv).visibility == View.GONE } })
    }

    @Test
    fun switchingTheTvTabsPlaysTheFirstOrTheThirdStream() {
        val main = openTv()
        assertTrue(Host.waitFor { playing() == DataSource.toDataSource("http://live.example/channel1.m3u8") })
        // The second TV tab plays the third stream, and going back to the first tab plays channel1
        // again.
        main.findViewById<ViewPager>(R.id.tvViewPager).currentItem = 1
        assertTrue(Host.waitFor { playing() == DataSource.toDataSource("http://live.example/channel3.m3u8") })
        main.findViewById<ViewPager>(R.id.tvViewPager).currentItem = 0
        assertTrue(Host.waitFor { playing() == DataSource.toDataSource("http://live.example/channel1.m3u8") })
    }
}

class FewStreamsTvTest : AppTest() {
    /**
     * This data file has no third live stream for the second tab to play.
     */
    override val dataFile = "src/test/resources/other-data.json"

    @Test
    fun theOtherTabWithoutAThirdStreamKeepsTheFirst() {
        val main = openMain()
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val tabs = main.findViewById<ViewPager>(R.id.tvViewPager)
        // Waits for the stream data to load before switching tabs, so that the switch to tab 1
        // happens with the data present.
        assertTrue(Host.waitFor { main.tvFragment.liveStreamJSON != null })
        tabs.currentItem = 0
        tabs.currentItem = 1
        val first = DataSource.toDataSource("http://live.example/a.m3u8")
        assertTrue(Host.waitFor { shadowOf(GSYVideoManager.instance().player).dataSource == first })
        // Waiting half a second longer shows that the source does not change later when the third
        // stream is missing.
        Host.waitFor(500) { false }
        assertEquals(first, shadowOf(GSYVideoManager.instance().player).dataSource)
    }
}

class LiveChatTest : AppTest() {
    /**
     * Builds a Facebook token with the given value, granting public_profile and valid for one hour
     * (3,600,000 ms) from now.
     */
    private fun token(value: String) = AccessToken(value, "000000000000000", "42", listOf("public_profile"), emptyList(),
        AccessTokenSource.FACEBOOK_APPLICATION_WEB, Date(System.currentTimeMillis() + 3_600_000), Date(), Date())

    @Test
    fun withATokenTheChatLoadsWithIt() {
        // With a token already set when the screen opens, the login button is hidden and the chat
        // page URL carries that token.
        AccessToken.setCurrentAccessToken(token("abc"))
        val main = openMain()
        assertEquals(View.GONE, main.findViewById<Button>(R.id.btnLoginFacebook).visibility)
        assertEquals("https://live-chat.example/client/index.html?accesstoken=abc",
            shadowOf(main.findViewById<WebView>(R.id.web_view_chat)).lastLoadedUrl)
    }

    @Test
    fun withoutATokenTheLoginButtonShowsAndASuccessfulLoginLoadsTheChat() {
        AccessToken.setCurrentAccessToken(null)
        val main = openMain()
        val login = main.findViewById<Button>(R.id.btnLoginFacebook)
        assertEquals(View.VISIBLE, login.visibility)
        login.performClick()
        // Facebook's sign-in answers as its activity does: the request back with a token.
        val started = shadowOf(main).nextStartedActivityForResult
        val request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<Parcelable>("request")!!
        // Reaches createTokenResult by reflection with access checks turned off, to build the
        // result the login activity would send back for the request, holding the new token.
        val result = Class.forName("com.facebook.login.LoginClient\$Result").getDeclaredMethod("createTokenResult", request.javaClass, AccessToken::class.java)
            .apply { isAccessible = true }.invoke(null, request, token("xyz")) as Parcelable
        // Passing the result back as the activity result lets the login flow finish, which hides
        // the button and reloads the chat with the token xyz.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("com.facebook.LoginFragment:Result", result))
        assertTrue(Host.waitFor { login.visibility == View.GONE })
        assertEquals("https://live-chat.example/client/index.html?accesstoken=xyz",
            shadowOf(main.findViewById<WebView>(R.id.web_view_chat)).lastLoadedUrl)
    }
}
