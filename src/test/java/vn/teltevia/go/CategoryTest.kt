/*
 * End-to-end tests of the drawer and the category screen against the API server's data. DrawerTest
 * opens the menu, expands a category and checks which screen and extras each tap starts.
 * CategoryScreenTest opens NewsActivity with categoryId and subId, then checks its tabs and the
 * home tab's blocks. It also checks whether showOther keeps, switches or replaces the shown
 * fragment.
 */
package vn.teltevia.go

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v4.widget.ViewDragHelper
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.TextView
import com.malinskiy.superrecyclerview.SuperRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import stubs.server.Host
import vn.teltevia.go.ui.activity.NewsActivity
import branovio.vn.galnodex.vovmediatech.ui.fragment.NewsFragment

class DrawerTest : AppTest() {

    @Test
    fun menuListsCategoriesAndATapOpensTheCategoryScreen() {
        val main = openMain()
        main.findViewById<android.view.View>(R.id.menuNavBtn).performClick()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        // The drawer slides open as frames are drawn, which the host does not do: it is set moving.
        val dragger = DrawerLayout::class.java.getDeclaredField("mLeftDragger").apply { isAccessible = true }
        assertEquals(ViewDragHelper.STATE_SETTLING, (dragger.get(drawer) as ViewDragHelper).viewDragState)
        val menu = main.findViewById<RecyclerView>(R.id.recyclerView)
        // Names of the rows now laid out, top to bottom.
        fun rows() = (0 until menu.childCount).map { menu.getChildAt(it).findViewById<TextView>(R.id.nameTv).text.toString() }
        // All categories start folded.
        assertEquals(listOf("Thời sự", "Du lịch", "Video nổi bật", "Thể thao", "Điểm đến"), rows())

        // Row 0 has subcategories, so this tap only expands it and inserts its two subcategory
        // rows after it.
        menu.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(Host.waitFor { rows() == listOf("Thời sự", "Trong nước", "Quốc tế", "Du lịch", "Video nổi bật", "Thể thao", "Điểm đến") })
        // Row 2 is the second subcategory; its tap carries both the category id and the
        // subcategory id.
        menu.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        var next = nextStarted(main)
        assertEquals(NewsActivity::class.java.name, next.component!!.className)
        assertEquals("1", next.getStringExtra("categoryId"))
        assertEquals("12", next.getStringExtra("subId"))

        // Row 4 is now the third category, which has an api_url and no subcategories, so the
        // started screen gets only that url.
        menu.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        next = nextStarted(main)
        assertEquals("http://tv-portal.example/api/video/latest?category_id=3", next.getStringExtra("api_url"))
        assertNull(next.getStringExtra("categoryId"))
    }
}

class CategoryScreenTest : AppTest() {

    private fun openCategory(categoryId: String, subId: String): NewsActivity {
        // The splash and main screen open first, so the menu and home data are loaded before the
        // category screen opens.
        openMain()
        return open(Intent(RuntimeEnvironment.getApplication(), NewsActivity::class.java)
            .putExtra("categoryId", categoryId).putExtra("subId", subId))
    }

    @Test
    fun tabsAreTheHomeThenASubcategoryEachOpenedOnTheChosenOne() {
        val activity = openCategory("1", "12")
        val pager = activity.findViewById<ViewPager>(R.id.newsViewPager)
        assertTrue(Host.waitFor { pager.adapter != null })
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        // Tabs are the category itself, then one per subcategory; subId 12 is the second
        // subcategory, hence tab 2.
        assertEquals(listOf("Thời sự", "Trong nước", "Quốc tế"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        assertEquals(2, pager.currentItem)
        val list = activity.findViewById<SuperRecyclerView>(R.id.list)
        assertTrue(Host.waitFor { texts(list).containsAll(listOf("Hội nghị thượng đỉnh khí hậu", "Thị trường châu Á tăng điểm")) })
        // An item of the other subcategory must not appear in this tab's list.
        assertTrue(texts(list).none { it == "Giá xăng giảm nhẹ" })
    }

    @Test
    fun homeTabShowsABlockOfLatestItemsForTheCategoryAndEachSubcategory() {
        // An empty subId opens the home tab.
        val activity = openCategory("1", "")
        val container = activity.findViewById<LinearLayout>(R.id.container)
        fun blocks() = (0 until container.childCount).map { texts(container.getChildAt(it)) }
        // Three blocks, one for the category and one per subcategory, each with at least two
        // texts.
        assertTrue(Host.waitFor { container.childCount == 3 && blocks().all { it.size >= 2 } })
        val blocks = blocks()
        // The category's block starts straight with an item, while each subcategory block starts
        // with its name.
        assertEquals("Khai mạc kỳ họp Quốc hội", blocks[0][0])
        assertTrue(blocks[0].contains("Thị trường châu Á tăng điểm"))
        assertEquals("Trong nước", blocks[1][0])
        assertTrue(blocks[1].containsAll(listOf("Giá xăng giảm nhẹ", "Mưa lớn ở miền Trung")))
        assertEquals(listOf("Quốc tế", "Hội nghị thượng đỉnh khí hậu"), blocks[2].take(2))
        assertTrue(blocks[2].none { it == "Giá xăng giảm nhẹ" })
    }

    @Test
    fun showOtherReplacesOnANewCategorySwitchesTabOnANewSubAndOtherwiseKeepsTheScreen() {
        val activity = openCategory("1", "11")
        fun shown() = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as NewsFragment
        fun tab() = activity.findViewById<ViewPager>(R.id.newsViewPager).currentItem
        assertTrue(Host.waitFor { tab() == 1 })
        val first = shown()
        // Same category, new subcategory: the fragment stays and only the tab moves.
        activity.showOther("1", "12")
        // A condition that is never true gives a replacement time to happen, should one be made.
        Host.waitFor(200) { false }
        assertTrue(shown() === first)
        assertEquals(2, tab())
        activity.showOther("1", "12")
        Host.waitFor(200) { false }
        assertTrue(shown() === first)
        // A new category replaces the fragment, opens its subcategory tab and names tab 0 after
        // the new category.
        activity.showOther("2", "22")
        assertTrue(Host.waitFor { shown() !== first && tab() == 2 })
        assertEquals("Du lịch", activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.text)
    }
}
