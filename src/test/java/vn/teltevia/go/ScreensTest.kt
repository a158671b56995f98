/*
 * Covers the push message service and screens that are reused across the app. PushMessageTest
 * gives the service one message, then reads the log lines and the notification it posted.
 * FragmentScreen is a back-button screen whose fragment comes from the shared shown field. host
 * sets that field before building the screen, so each test picks the fragment shown. The other
 * tests check the web view, the panel with the video over the chat, the toolbar and up navigation,
 * recreation and the greyed row of the resolution adapter.
 */
package vn.teltevia.go

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import cn.jzvd.adapter.VideoResolutionAdapter
import cn.jzvd.model.VideoData
import com.github.pedrovgs.DraggablePanel
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.server.Host
import vn.teltevia.go.firebase.MyFirebaseMessagingService
import vn.teltevia.go.ui.activity.BaseBackButtonActivity
import vn.teltevia.go.ui.activity.MainActivity
import vn.teltevia.go.ui.fragment.WebViewFragment
import vn.teltevia.go.ui.fragment.item_indicator.ItemIndicatorFragment
import vn.teltevia.go.ui.fragment.play_video.PlayVideoFragment

class PushMessageTest : AppTest() {

    @Test
    fun aMessageIsLoggedAndItsBodyShownAsANotificationThatOpensTheApp() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        // The gcm.n keys carry the notification part and news_id the data part, so one message
        // reaches both log lines checked below.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "sender")
            putString("news_id", "101")
            putString("gcm.n.e", "1")
            putString("gcm.n.body", "Tin mới: khai mạc kỳ họp")
        }))
        val logged = ShadowLog.getLogsForTag("VLogger").map { it.msg }
        assertTrue(logged.contains("Message Notification Body: Tin mới: khai mạc kỳ họp"))
        assertTrue(logged.any { it.startsWith("Message data payload: ") && it.contains("news_id=101") })
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Tin mới: khai mạc kỳ họp", shadowOf(notification).contentText)
        // Tapping the notification must open MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)

        service.onNewToken("token-1")
        assertTrue(ShadowLog.getLogsForTag("VLogger").any { it.msg == "Refreshed token: token-1" })
    }
}

/** A screen with a back button that hosts the fragment under test. */
class FragmentScreen : BaseBackButtonActivity() {
    /**
     * Initialised from shown when the instance is constructed, so shown must be set before the
     * activity is built.
     */
    override var activityFragment: Fragment = shown
    override var toolbarTitle: String = "Tiêu đề"

    companion object {
        /**
         * Shared by every FragmentScreen and kept across tests until it is set again.
         */
        var shown: Fragment = ItemIndicatorFragment()
    }
}

class ReusableScreensTest : AppTest() {

    private fun host(fragment: Fragment): FragmentScreen {
        openMain()
        // This must come before buildActivity, because activityFragment is copied from shown when
        // the activity is constructed.
        FragmentScreen.shown = fragment
        return Robolectric.buildActivity(FragmentScreen::class.java).setup().get()
    }

    @Test
    fun webViewFragmentLoadsThePortal() {
        val fragment = WebViewFragment()
        host(fragment)
        assertEquals("http://portal.example/", shadowOf(fragment.view!!.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun playVideoFragmentPutsTheVideoOverTheChatInItsPanel() {
        val fragment = PlayVideoFragment().apply { arguments = Bundle().apply { putString("video_id", "302") } }
        host(fragment)
        val panel = fragment.view!!.findViewById<DraggablePanel>(R.id.draggablePanel)
        // The title of the top fragment is polled because the video detail arrives after setup.
        assertTrue(Host.waitFor { fragment.topPlayVideoFragment.view?.findViewById<TextView>(R.id.titleTv)?.text == "Ẩm thực đường phố Hà Nội" })
        assertNotNull(fragment.bottomPlayVideoFragment.view!!.findViewById<View>(R.id.btnLoginFacebook))
        assertTrue(panel.isMaximized)
    }

    @Test
    fun theBackButtonScreenShowsItsTitleAndFragmentAndGoesBack() {
        val fragment = ItemIndicatorFragment()
        val titled = host(fragment)
        assertNotNull(fragment.view)
        assertEquals("Tiêu đề", titled.findViewById<TextView>(R.id.titleTextView).text)
        assertTrue(titled.supportFragmentManager.findFragmentById(R.id.contentFrame) is ItemIndicatorFragment)
        // DISPLAY_HOME_AS_UP has to be set in the action bar's options for the up arrow to show.
        assertTrue(titled.supportActionBar!!.displayOptions and android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP != 0)
        titled.onSupportNavigateUp()
        // Navigating up is expected to finish the screen.
        assertTrue(titled.isFinishing)

        // A recreated screen keeps the one fragment that it had.
        FragmentScreen.shown = ItemIndicatorFragment()
        val controller = Robolectric.buildActivity(FragmentScreen::class.java).setup()
        controller.recreate()
        // After recreate, both a restored fragment and a newly added one would be counted, so a
        // size of one shows that the screen adds no second copy.
        assertEquals(1, controller.get().supportFragmentManager.fragments.size)
    }

    @Test
    fun videoResolutionAdapterGreysTheChosenRow() {
        val main = openMain()
        val list = ListView(main)
        // The boolean marks the chosen resolution, here 1080p.
        val adapter = VideoResolutionAdapter(main, false, listOf(VideoData("720p", false), VideoData("1080p", true)))
        val rows = (0 until 2).map { adapter.getView(it, null, list) }
        assertEquals(listOf("720p", "1080p"), rows.map { it.findViewById<TextView>(R.id.text_view).text })
        // The chosen row gets a grey background and the other row a white one.
        assertEquals(android.graphics.Color.GRAY, (rows[1].findViewById<TextView>(R.id.text_view).background as android.graphics.drawable.ColorDrawable).color)
        assertEquals(android.graphics.Color.WHITE, (rows[0].findViewById<TextView>(R.id.text_view).background as android.graphics.drawable.ColorDrawable).color)
    }
}
