/*
 * Tests of the list, detail, chip and video screens. NewsListTest and VideoPagingTest check three
 * things: more appends a page, refresh returns to the first page, and a page answered after a
 * refresh is dropped. NewsListTest also checks that a tap follows the current position rather than
 * a stale binding. DestinationsTest checks the chip rows, and NewsDetailTest checks how url,
 * api_url and id decide what the page loads, plus its file chooser. VideoTabTest checks the video
 * grid, and NoVideoTabTest checks the message dialog for a list answer with errCode zero.
 */
package vn.teltevia.go

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.design.chip.Chip
import android.support.design.chip.ChipGroup
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.app.AlertDialog
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.malinskiy.superrecyclerview.SuperRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vn.teltevia.go.utils.requireView
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.Host
import vn.teltevia.go.ui.activity.NewsActivity
import vn.teltevia.go.ui.activity.NewsChipActivity
import vn.teltevia.go.ui.activity.NewsDetailActivity
import vn.teltevia.go.ui.activity.PlayVideoActivity
import vn.teltevia.go.ui.adapter.NewsAdapter
import vn.teltevia.go.ui.fragment.video.VideoFragment

class NewsListTest : AppTest() {
    /**
     * Kept so that later steps can read which screens it started.
     */
    private lateinit var activity: NewsActivity

    /** The latest news list, with its first page shown. */
    private fun openList(): SuperRecyclerView {
        // Only an api_url is given, so the list loads from that address.
        activity = open(Intent(RuntimeEnvironment.getApplication(), NewsActivity::class.java)
            .putExtra("api_url", "http://tv-portal.example/api/news/latest"))
        val list = activity.findViewById<SuperRecyclerView>(R.id.list)
        // The first page holds ten items.
        assertTrue(Host.waitFor { list.adapter?.itemCount == 10 })
        return list
    }

    @Test
    fun listPagesOnMoreRefreshesToPageOneAndOpensATappedItem() {
        val list = openList()
        // Reaching index 9, the last item, triggers more; this page adds one item.
        list.recyclerView.scrollToPosition(9)
        assertTrue(Host.waitFor { list.adapter!!.itemCount == 11 })
        // Refresh goes back to the first page alone and stops the indicator.
        pullToRefresh(list.swipeToRefresh)
        assertTrue(Host.waitFor { list.adapter!!.itemCount == 10 && !list.swipeToRefresh.isRefreshing })

        list.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = nextStarted(activity)
        assertEquals(NewsDetailActivity::class.java.name, next.component!!.className)
        assertEquals(101, next.getIntExtra("id", 0))

        // A row that an insert moved down, and that is not bound again, opens its own item.
        val adapter = list.adapter as NewsAdapter
        // Inserting a copy of item 5 at the top moves every row one position down.
        adapter.insert(adapter.datas[5], 0)
        // The holder at position 1 still carries tag 0 from its earlier binding.
        assertTrue(Host.waitFor { list.recyclerView.findViewHolderForAdapterPosition(1)?.itemView?.tag == 0 })
        list.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Its stale tag points at the inserted copy; the click must instead open the item now at
        // position 1, id 101.
        assertEquals(101, nextStarted(activity).getIntExtra("id", 0))
    }

    @Test
    fun aPageThatComesAfterARefreshIsDropped() {
        val list = openList()
        // The refresh answer is delivered before the paging answer asked for earlier.
        refreshWhileMoreIsAsked(list)
        // The late page is not appended, so only the refreshed first page remains.
        assertEquals(10, list.adapter!!.itemCount)
    }
}

class DestinationsTest : AppTest() {

    @Test
    fun aRowPerDestinationWithAChipPerItemThatOpensItsDetail() {
        // Opened without extras, the screen shows two destination rows, each a name over a group
        // of chips in item order.
        val activity: NewsChipActivity = open(Intent(RuntimeEnvironment.getApplication(), NewsChipActivity::class.java))
        val rows = activity.findViewById<RecyclerView>(R.id.newsChipRv)
        assertTrue(Host.waitFor { rows.childCount == 2 })
        assertEquals("Miền núi phía Bắc", rows.getChildAt(0).findViewById<TextView>(R.id.nameTv).text)
        val chips = rows.getChildAt(1).findViewById<ChipGroup>(R.id.chipGroup)
        assertEquals(listOf("Đà Lạt", "Phú Quốc"), (0 until chips.childCount).map { (chips.getChildAt(it) as Chip).text })
        chips.getChildAt(1).performClick()
        // A chip opens its item by api_url.
        assertEquals("http://tv-portal.example/api/news/503", nextStarted(activity).getStringExtra("api_url"))
        activity.findViewById<View>(R.id.backBtn).performClick()
        // The back button finishes the screen.
        assertTrue(activity.isFinishing)
    }
}

class NewsDetailTest : AppTest() {

    private fun detail(vararg extras: Pair<String, Any>): NewsDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity::class.java)
        // Int values go in as int extras and anything else is cast to String, so any other type
        // throws ClassCastException.
        extras.forEach { (key, value) -> if (value is Int) intent.putExtra(key, value) else intent.putExtra(key, value as String) }
        return open(intent)
    }

    /** What the WebView does once its page has loaded. */
    private fun finishLoading(webView: WebView) = shadowOf(webView).webViewClient.onPageFinished(webView, "")

    @Test
    fun byIdTheArticleLoadsThenItsRelatedBlocks() {
        // By id, the article is fetched and loaded as generated HTML, with the title in h2 and the
        // summary in h4 before the body.
        val activity = detail("id" to 102)
        val webView = activity.findViewById<WebView>(R.id.webview_news_detail)
        assertTrue(Host.waitFor { shadowOf(webView).lastLoadDataWithBaseURL != null })
        val html = shadowOf(webView).lastLoadDataWithBaseURL.data
        assertTrue(html.contains("<h2>Giá xăng giảm nhẹ</h2><h4>Giá xăng giảm 300 đồng mỗi lít.</h4><p>Liên bộ"))
        // Related blocks are added only after the page reports that it has finished.
        finishLoading(webView)
        val relates = activity.findViewById<LinearLayout>(R.id.relatesContainer)
        // Two related blocks, each with a heading and its items.
        assertEquals(2, relates.childCount)
        assertTrue(Host.waitFor { texts(relates).containsAll(listOf("Cùng chuyên mục", "Khai mạc kỳ họp Quốc hội", "Tin mới")) })
    }

    @Test
    fun urlComesBeforeApiUrlWhichComesBeforeId() {
        // With all three extras, the url wins and the page is loaded directly.
        val byUrl = detail("url" to "http://tv-portal.example/news/101.html", "api_url" to "http://tv-portal.example/api/news/502", "id" to 102)
        val urlView = byUrl.findViewById<WebView>(R.id.webview_news_detail)
        assertEquals("http://tv-portal.example/news/101.html", shadowOf(urlView).lastLoadedUrl)
        finishLoading(urlView)
        // A page loaded by url gets no related blocks.
        assertEquals(0, byUrl.findViewById<LinearLayout>(R.id.relatesContainer).childCount)

        // Without a url, api_url wins over id.
        val byApiUrl = detail("api_url" to "http://tv-portal.example/api/news/502", "id" to 102)
        val apiView = byApiUrl.findViewById<WebView>(R.id.webview_news_detail)
        assertTrue(Host.waitFor { shadowOf(apiView).lastLoadDataWithBaseURL != null })
        assertTrue(shadowOf(apiView).lastLoadDataWithBaseURL.data.contains("<h2>Đà Lạt</h2>"))
    }

    @Test
    fun thePagesFileChooserGetsThePickedFile() {
        val activity = detail("url" to "http://tv-portal.example/news/101.html")
        val webView = activity.findViewById<WebView>(R.id.webview_news_detail)
        var picked: Array<Uri>? = null
        // Returning true means the page's callback will be answered; the chooser is started for a
        // result.
        assertTrue(shadowOf(webView).webChromeClient.onShowFileChooser(webView, ValueCallback { picked = it }, null))
        val chooser = shadowOf(activity).nextStartedActivityForResult
        // The result passes through BaseActivity.onActivityResult to the callback, which gets the
        // one picked uri.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://files/1")))
        assertEquals(listOf(Uri.parse("content://files/1")), picked?.toList())
    }

    @Test
    fun anUnknownIdLeavesThePageEmpty() {
        val webView = detail("id" to 999).findViewById<WebView>(R.id.webview_news_detail)
        // An id the server does not know loads nothing, even after a second.
        Host.waitFor(1_000) { false }
        assertEquals(null, shadowOf(webView).lastLoadDataWithBaseURL)
    }
}

class VideoTabTest : AppTest() {

    @Test
    fun videosShowInATwoColumnGridAndATapPlaysOne() {
        val main = openMain()
        // The video tab is page 2.
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        // requireView throws if the video fragment has no view yet.
        val list = main.videoFragent.requireView().findViewById<SuperRecyclerView>(R.id.list)
        assertTrue(Host.waitFor { list.adapter?.itemCount == 10 })
        assertEquals(2, (list.recyclerView.layoutManager as GridLayoutManager).spanCount)
        // A tap passes the whole video item as a Serializable to the player.
        list.recyclerView.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val next = nextStarted(main)
        assertEquals(PlayVideoActivity::class.java.name, next.component!!.className)
        assertEquals("401", (next.getSerializableExtra("video") as cn.jzvd.api.TinTuc).id)
    }
}

class VideoPagingTest : AppTest() {

    @Test
    fun moreAppendsTheNextPageAndRefreshGoesBackToTheFirst() {
        val main = openMain()
        val list = main.videoFragent.requireView().findViewById<SuperRecyclerView>(R.id.list)
        assertTrue(Host.waitFor { list.adapter?.itemCount == 10 })
        list.recyclerView.scrollToPosition(9)
        // Here a more page adds two items, and refresh goes back to ten.
        assertTrue(Host.waitFor { list.adapter!!.itemCount == 12 })
        pullToRefresh(list.swipeToRefresh)
        assertTrue(Host.waitFor { list.adapter!!.itemCount == 10 })
    }

    @Test
    fun aPageThatComesAfterARefreshIsDropped() {
        // The fragment is put in FragmentScreen.shown before that activity is built, so it runs
        // outside MainActivity.
        val videos = VideoFragment()
        FragmentScreen.shown = videos
        Robolectric.buildActivity(FragmentScreen::class.java).setup()
        val list = videos.requireView().findViewById<SuperRecyclerView>(R.id.list)
        assertTrue(Host.waitFor { list.adapter?.itemCount == 10 })
        refreshWhileMoreIsAsked(list)
        assertEquals(10, list.adapter!!.itemCount)
    }
}

class NoVideoTabTest : AppTest() {
    /**
     * AppTest puts this path into the api.data property before the server starts.
     */
    override val dataFile = "src/test/resources/other-data.json"

    @Test
    fun anErrCodeZeroListShowsItsMessage() {
        openMain()
        // The dialog appears once the list answer arrives.
        assertTrue(Host.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        assertEquals("Không có dữ liệu", shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).message)
    }
}
