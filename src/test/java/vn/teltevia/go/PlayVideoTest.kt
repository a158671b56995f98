/*
 * Drives the video player screen end to end. Each test opens the home screen, taps an item in the
 * third home block and builds PlayVideoActivity from the intent that tap started. It keeps the
 * controller so later steps can rotate or tear the activity down. Checks poll through Host.waitFor
 * for the title, the related videos, the shadowed media player's state and data source, the
 * subtitle label and the caption text. Other tests drive the subtitle picker and the place menu's
 * food, weather and map entries. The media player is reached through GSYVideoManager's shared
 * instance rather than through the activity.
 */
package vn.teltevia.go

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import cn.jzvd.adapter.AmThucAdapter
import cn.jzvd.adapter.CaptionAdapter
import cn.jzvd.view.ItemThoiTietView
import com.kennyc.bottomsheet.BottomSheet
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubs.server.Host
import vn.teltevia.go.caption.MCaptionVideo
import vn.teltevia.go.caption.MCaptionsView
import vn.teltevia.go.ui.activity.PlayVideoActivity

class PlayVideoTest : AppTest() {
    /**
     * Set by play and used by the rotation and teardown tests; because it is lateinit, any use
     * before play throws.
     */
    lateinit var controller: ActivityController<PlayVideoActivity>

    /** Taps the video at position of the home's "Video nổi bật" block and opens the player. */
    private fun play(position: Int): PlayVideoActivity {
        val main = openMain()
        val blocks = main.findViewById<LinearLayout>(R.id.container)
        // The tap below reaches into the third block, so all five blocks must be present before
        // that index is used; asserting the count makes a slow load fail here rather than at a
        // null view holder.
        assertTrue(Host.waitFor { blocks.childCount == 5 })
        // findViewHolderForAdapterPosition gives null for a row not yet laid out, and the !! turns
        // that into a failure at the tap.
        blocks.getChildAt(2).findViewById<RecyclerView>(R.id.dataRv).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // The player is built from the intent the tap started, so it gets whatever extras the home
        // row put there; setup takes it through create, start and resume.
        controller = Robolectric.buildActivity(PlayVideoActivity::class.java, nextStarted(main)).setup()
        return controller.get()
    }

    private fun player(activity: PlayVideoActivity) = activity.findViewById<MCaptionVideo>(R.id.captionVideo)

    /**
     * Searches the whole tree under root for the first view of type T that passes test, or null if
     * none does; reified T lets filterIsInstance check the type at run time.
     */
    private inline fun <reified T : View> find(root: View, test: (T) -> Boolean): T? = views(root).filterIsInstance<T>().firstOrNull(test)

    @Test
    fun theVideoPlaysWithItsTitleRelatedVideosAndSubtitlesInTime() {
        // Position 0 is the item with subtitles; withoutSubtitlesTheButtonStaysHidden uses
        // position 1 for one without.
        val activity = play(0)
        assertTrue(Host.waitFor { activity.findViewById<TextView>(R.id.titleTv).text == "Toàn cảnh Vịnh Hạ Long" })
        assertTrue(Host.waitFor { activity.findViewById<LinearLayout>(R.id.relatesVideoContainer).childCount == 2 })
        val media = shadowOf(GSYVideoManager.instance().player)
        assertTrue(Host.waitFor { media.state == ShadowMediaPlayer.State.STARTED })
        // The data source is compared only after the player has started, once the stream URL has
        // been set.
        assertEquals(DataSource.toDataSource("http://media.example/video/halong.mp4"), media.dataSource)

        val player = player(activity)
        assertTrue(Host.waitFor { player.findViewById<TextView>(R.id.subtitleTv).text == "Tiếng Việt" })
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.subtitleBtn).visibility)
        val captions = player.findViewById<MCaptionsView>(R.id.subView)
        assertTrue(Host.waitFor { captions.text == "Chào mừng đến Vịnh Hạ Long" })
        // Two captions in a row show that the caption view changes as playback goes on instead of
        // holding one line; each check polls because the text changes over time.
        assertTrue(Host.waitFor { captions.text == "Di sản thiên nhiên thế giới" })
    }

    @Test
    fun thePickerMarksTheChosenSubtitleAndShowsItWhileTheSavedListIsReadBackOnRotation() {
        val activity = play(0)
        val player = player(activity)
        assertTrue(Host.waitFor { player.findViewById<TextView>(R.id.subtitleTv).text == "Tiếng Việt" })
        player.findViewById<View>(R.id.subtitleBtn).performClick()
        // The picker is found by its shape, a ListView with two entries anywhere in the window,
        // rather than by an id; the !! fails the test if it never appears.
        val list = find<ListView>(activity.window.decorView) { it.adapter?.count == 2 }!!
        // Position 1 with id 1 picks the second entry, which the label check below expects to be
        // English.
        list.performItemClick(list.getChildAt(1), 1, 1)
        assertTrue(Host.waitFor { player.findViewById<TextView>(R.id.subtitleTv).text == "English" })
        val captions = player.findViewById<MCaptionsView>(R.id.subView)
        assertTrue(Host.waitFor { captions.text == "Welcome to Ha Long Bay" })
        // The pick must also be flagged in the player's own caption list, not only shown in the
        // label.
        assertTrue(player.captionDatas!![1].isSelected)

        // What setCaptions saved, the first subtitle chosen, comes back with the location.
        player.location = null
        // Copies the current configuration and changes only its orientation, so nothing else in
        // the change can account for the values checked next.
        controller.configurationChange(Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        // After the change the flags are the saved ones, first entry selected, not the English
        // pick made above.
        assertEquals(listOf(true, false), player.captionDatas!!.map { it.isSelected })
        assertEquals("quang_ninh", player.location!!.group_code)
    }

    @Test
    fun leavingReleasesThePlayerAndAVideoLeftBeforeItsDetailComesStaysClosed() {
        val activity = play(0)
        val media = shadowOf(GSYVideoManager.instance().player)
        assertTrue(Host.waitFor { media.state == ShadowMediaPlayer.State.STARTED })
        // Ending the activity in lifecycle order must put the shared player back to IDLE.
        controller.pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.IDLE, media.state)

        // A second player on the same intent is destroyed at once, before its detail can arrive.
        Robolectric.buildActivity(PlayVideoActivity::class.java, activity.intent).setup().pause().stop().destroy()
        // The condition is never true, so the call is used for the wait itself: it gives the late
        // detail answer time to come back while the test is still running.
        Host.waitFor(1_000) { false }
    }

    @Test
    fun withoutSubtitlesTheButtonStaysHidden() {
        val player = player(play(1))
        assertTrue(Host.waitFor { shadowOf(GSYVideoManager.instance().player).state == ShadowMediaPlayer.State.STARTED })
        // After the start, a wait with a never-true condition gives the detail time to arrive, so
        // a hidden button is not just one that has not been shown yet.
        Host.waitFor(500) { false }
        assertEquals(View.GONE, player.findViewById<View>(R.id.subtitleBtn).visibility)
        // settingBtn still shows, so only the subtitle button depends on the captions.
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.settingBtn).visibility)
    }

    private fun openPlaceMenu(activity: PlayVideoActivity): BottomSheet {
        val player = player(activity)
        // The settings button is awaited because clicking it opens the menu.
        assertTrue(Host.waitFor { player.findViewById<View>(R.id.settingBtn).visibility == View.VISIBLE })
        player.findViewById<View>(R.id.settingBtn).performClick()
        assertTrue(Host.waitFor { ShadowDialog.getLatestDialog() is BottomSheet })
        // Once the bottom sheet is the latest dialog, a short extra wait runs before its views are
        // used.
        Host.waitFor(200) { false }
        return ShadowDialog.getLatestDialog() as BottomSheet
    }

    @Test
    fun placeMenuListsFoodWhoseRowOpensItsPage() {
        val activity = play(0)
        openPlaceMenu(activity).findViewById<View>(R.id.amThucButton).performClick()
        var list: ListView? = null
        // The food list can sit inside a HeaderViewListAdapter, so both the plain and the wrapped
        // adapter are accepted; the match is kept in list for the checks below.
        assertTrue(Host.waitFor { find<ListView>(activity.window.decorView) { it.adapter is AmThucAdapter || (it.adapter as? android.widget.HeaderViewListAdapter)?.wrappedAdapter is AmThucAdapter }?.also { list = it } != null })
        assertTrue(Host.waitFor { texts(list!!).containsAll(listOf("Phở Bát Đàn", "Bún chả Hàng Mành")) })
        // An entry that is expected elsewhere must be absent, so the list holds only the food
        // rows.
        assertTrue(texts(list!!).none { it == "Hồ Hoàn Kiếm" })
        // The click goes to the grandparent of the name's TextView, the row view that the test
        // expects to handle the click.
        find<TextView>(list!!) { it.text == "Bún chả Hàng Mành" }!!.let { (it.parent.parent as View).performClick() }
        val next = nextStarted(activity)
        assertEquals(Intent.ACTION_VIEW, next.action)
        // The row opens its page through ACTION_VIEW with that row's URL.
        assertEquals("http://places.example/bun-cha", next.dataString)
    }

    @Test
    fun placeMenuWeatherShowsTheConditionAndFourDays() {
        val activity = play(0)
        openPlaceMenu(activity).findViewById<View>(R.id.thoiTietButton).performClick()
        var address: TextView? = null
        // AddressTv is awaited because it appears only once the weather view has loaded; it is
        // kept in address for the text check.
        assertTrue(Host.waitFor { find<TextView>(activity.window.decorView) { it.id == R.id.AddressTv }?.also { address = it } != null })
        assertEquals("Quảng Ninh", address!!.text)
        val day4 = find<ItemThoiTietView>(activity.window.decorView) { it.id == R.id.itemThoiTietView4 }!!
        // texts reads the day view's texts in tree order, so the expected list also fixes the
        // order of the fields.
        assertEquals(listOf("T5", "18 thg 12", "18", "23", "Nắng"), texts(day4))
    }

    @Test
    fun placeMenuMapAsksThenOpensTheLocation() {
        val activity = play(0)
        openPlaceMenu(activity).findViewById<View>(R.id.diChuyenButton).performClick()
        // The dialog is read right after the click with no wait, so the confirmation has to be
        // shown at once.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Hiển thị địa điểm lên bản đồ?", shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(Host.waitFor { shadowOf(activity).peekNextStartedActivity()?.action == Intent.ACTION_VIEW })
        // The positive button starts the map intent; daddr carries the coordinates followed by a
        // label in brackets.
        assertEquals("http://maps.google.com/maps?daddr=20.91,107.18(Hà Nội)", nextStarted(activity).dataString)
    }
}
