/*
 * Tests of the main screen's home content and weather header. HighlightsTest checks that each of
 * the five home blocks is drawn in its own style and that the banner slider shows its slides. It
 * also checks that pull-to-refresh redraws the blocks, and which screen and extras each kind of
 * tap starts. WeatherTest gives the network provider a fixed location and checks that the header
 * fills in, whether permission was already granted or is granted when the request is answered.
 */
package vn.teltevia.go

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.jzvd.api.Category
import com.glide.slider.library.SliderLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.Host
import vn.teltevia.go.ui.activity.MainActivity
import vn.teltevia.go.ui.activity.NewsActivity
import vn.teltevia.go.ui.activity.NewsChipActivity
import vn.teltevia.go.ui.activity.NewsDetailActivity
import vn.teltevia.go.ui.activity.PlayVideoActivity
import vn.teltevia.go.ui.view.HotView

class HighlightsTest : AppTest() {

    private fun homeBlocks(main: MainActivity): LinearLayout {
        val container = main.findViewById<LinearLayout>(R.id.container)
        // Home data arrive asynchronously; five blocks mean all of it has been drawn.
        assertTrue(Host.waitFor { container.childCount == 5 })
        return container
    }

    private fun list(block: View) = block.findViewById<RecyclerView>(R.id.dataRv)

    @Test
    fun blocksFollowTheirStyleAndTheBannerShowsItsSlides() {
        val main = openMain()
        val blocks = homeBlocks(main)
        // Block 0 is a linear list of five items.
        assertTrue(list(blocks.getChildAt(0)).layoutManager is LinearLayoutManager)
        assertEquals(5, list(blocks.getChildAt(0)).adapter!!.itemCount)
        // Block 1 shows one item in a large layout above a list of two more.
        val large = blocks.getChildAt(1).findViewById<View>(R.id.itemNewsWidthLayout)
        assertEquals("Mùa lúa chín Mù Cang Chải", large.findViewById<TextView>(R.id.titleTv).text)
        assertEquals(2, list(blocks.getChildAt(1)).adapter!!.itemCount)
        // Block 2 is a two-column grid, and block 3 draws its titles in white.
        assertEquals(2, (list(blocks.getChildAt(2)).layoutManager as GridLayoutManager).spanCount)
        val white = main.resources.getColor(R.color.colorWhite)
        assertEquals(white, blocks.getChildAt(3).findViewById<TextView>(R.id.titleTv).currentTextColor)

        val slider = main.findViewById<SliderLayout>(R.id.slider)
        // single() also asserts that the slider holds exactly one ViewPager.
        val pager = (0 until slider.childCount).map { slider.getChildAt(it) }.filterIsInstance<ViewPager>().single()
        assertEquals(3, pager.adapter!!.count)
        // The slide title keeps its line break.
        assertTrue(texts(pager).contains("Khai mạc kỳ họp\nQuốc hội khóa mới"))

        // A category with no items hides the large-item layout rather than showing it empty.
        val empty = HotView(main).showData(Category("9", "Trống", "1", "", "news", "", emptyList(), emptyList(), 2, ""))
        assertEquals(View.GONE, empty.findViewById<View>(R.id.itemNewsWidthLayout).visibility)
    }

    @Test
    fun pullToRefreshAsksForHomeAgainAndRedraws() {
        val main = openMain()
        val blocks = homeBlocks(main)
        // Clearing the blocks first means that five blocks afterwards can only come from the
        // refresh.
        blocks.removeAllViews()
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        pullToRefresh(refresh)
        // The indicator must also be off once the answer is drawn.
        assertTrue(Host.waitFor { blocks.childCount == 5 && !refresh.isRefreshing })
    }

    @Test
    fun tapsOpenTheScreenOfWhatWasTapped() {
        val main = openMain()
        val blocks = homeBlocks(main)
        fun tapItem(block: Int, position: Int) = list(blocks.getChildAt(block)).findViewHolderForAdapterPosition(position)!!.itemView.performClick()

        // A news item opens the detail screen by its integer id.
        tapItem(0, 1)
        var next = nextStarted(main)
        assertEquals(NewsDetailActivity::class.java.name, next.component!!.className)
        assertEquals(102, next.getIntExtra("id", 0))

        // Items of the video block open the player with the whole item passed as a Serializable.
        tapItem(2, 0)
        next = nextStarted(main)
        assertEquals(PlayVideoActivity::class.java.name, next.component!!.className)
        assertEquals("301", (next.getSerializableExtra("video") as cn.jzvd.api.TinTuc).id)

        // Block 4's items open with their api_url instead of an id.
        tapItem(4, 1)
        next = nextStarted(main)
        assertEquals("http://tv-portal.example/api/news/502", next.getStringExtra("api_url"))

        val slider = main.findViewById<SliderLayout>(R.id.slider)
        val pager = (0 until slider.childCount).map { slider.getChildAt(it) }.filterIsInstance<ViewPager>().single()
        // A slide opens the detail screen by its web page url.
        pager.getChildAt(0).performClick()
        next = nextStarted(main)
        assertEquals(NewsDetailActivity::class.java.name, next.component!!.className)
        assertEquals("http://tv-portal.example/news/101.html", next.getStringExtra("url"))

        // More on block 0 opens that category's list through its latest-items api_url.
        blocks.getChildAt(0).findViewById<View>(R.id.moreBtn).performClick()
        next = nextStarted(main)
        assertEquals(NewsActivity::class.java.name, next.component!!.className)
        assertEquals("http://tv-portal.example/api/news/latest?category_id=1", next.getStringExtra("api_url"))

        // More on block 4 opens the chip screen instead.
        blocks.getChildAt(4).findViewById<View>(R.id.moreBtn).performClick()
        assertEquals(NewsChipActivity::class.java.name, nextStarted(main).component!!.className)
    }
}

class WeatherTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /** The network location is in Hà Nội. */
    private fun locate() {
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The network provider is enabled with a fixed last known location, which
        // AppLocationService returns without a real fix.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
            Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 21.0; longitude = 105.8 })
    }

    @Test
    fun withLocationTheHeaderShowsPlaceTemperatureAndIcon() {
        // Granted before opening, so the header can load at once.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        locate()
        val main = openMain()
        // The header fills asynchronously, so its text is awaited.
        assertTrue(Host.waitFor { main.findViewById<TextView>(R.id.addressTv).text == "Hà Nội" })
        assertEquals("21 °C", main.findViewById<TextView>(R.id.tempTv).text)
        // The icon is awaited separately from the texts.
        assertTrue(Host.waitFor { main.findViewById<ImageView>(R.id.thoiTietIv).drawable != null })
    }

    @Test
    fun withoutPermissionItIsAskedAndTheHeaderFillsOnceItIsGranted() {
        locate()
        val main = openMain()
        // Without the permission, opening the main screen requests it.
        val asked = shadowOf(main).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // The header stays empty until the permission is granted.
        assertEquals("", main.findViewById<TextView>(R.id.addressTv).text.toString())

        // The shadow grant comes first so that a permission check after the result agrees with it;
        // the result is then delivered as the system would deliver it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(Host.waitFor { main.findViewById<TextView>(R.id.addressTv).text == "Hà Nội" })
    }
}
