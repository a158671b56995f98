/*
 * Hosts a tabbed pager for one news category. newInstance packs the category id and an optional
 * subcategory id into the arguments. onActivityCreated reads them back, builds the tabs from the
 * cached category, and then jumps to the subcategory's tab if one was given. showCategory must run
 * before changTab, because changTab reads the adapter that showCategory creates.
 */
package branovio.vn.galnodex.vovmediatech.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.jzvd.api.Category
import kotlinx.android.synthetic.main.fragment_news.*
import vn.teltevia.go.cache.CacheManager
import vn.teltevia.go.logger.VLogger
import vn.teltevia.go.ui.adapter.ViewPagerAdapter
import vov.tv.vovtv.R

class NewsFragment : Fragment() {
    var adapter: ViewPagerAdapter? = null

    /**
     * Set both in newInstance and from the arguments in onActivityCreated; only the arguments copy
     * survives the system recreating the fragment.
     */
    var mCategoryId = ""
    

    companion object {
        private const val BUNDLE_CATEGORY_ID = "category_id"
        private const val BUNDLE_SUB_ID: String = "sub_id"

        fun newInstance(categoryId: String, subId: String): NewsFragment {
            val fragment = NewsFragment()
            fragment.mCategoryId = categoryId
            val bundle = Bundle()
            bundle.putString(BUNDLE_CATEGORY_ID, categoryId)
            bundle.putString(BUNDLE_SUB_ID, subId)
            fragment.arguments = bundle
            return fragment
        }
    }

override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_news, container, false)
}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        VLogger.e("NewsFragment onActivityCreated!")
        // The cast requires the host to be an AppCompatActivity, and the synthetic view lookups
        // need the view already inflated in onCreateView.
        backBtn.setOnClickListener{ _ ->
            (context as AppCompatActivity).onBackPressed()
        }

        mCategoryId = arguments!!.getString(BUNDLE_CATEGORY_ID)
        val subId = arguments!!.getString(BUNDLE_SUB_ID)
        showCategory(CacheManager.getSubCategory(mCategoryId))
        if (!TextUtils.isEmpty(subId)) {
            //tu dong chuyen den item
            changTab(subId)
        }
    }

    /**
     * Tab 0 is a NewsHomeFragment for the whole category, followed by one NewsListFragment per
     * subcategory in subdata order; three subcategories give four tabs. A null category leaves the
     * adapter empty.
     */
    fun showCategory(danhMuc: Category?) {
        adapter = ViewPagerAdapter(childFragmentManager)
        if (danhMuc != null) {
            adapter!!.addFragmentData(NewsHomeFragment.newInstance(
                danhMuc.id,
                ""), danhMuc.name, danhMuc.id, "")
        }
        if (danhMuc != null && danhMuc.subdata != null && danhMuc.subdata.size > 0) {
            for (category in danhMuc.subdata) {
                adapter!!.addFragmentData(NewsListFragment.newInstance(category.id), category.name, danhMuc.id, category.id)
            }
        }
        newsViewPager.adapter = adapter
        tabLayout.setupWithViewPager(newsViewPager)
    }

    /**
     * The search starts at index 1, so the whole-category tab, whose sub id is empty, is never
     * matched. The first match is selected without animation, and if nothing matches the pager
     * stays on tab 0.
     */
    fun changTab(subId: String) {
        val totalTab = adapter!!.mDatas.size
        for (tab in 1 until totalTab) {
            val fragmentData = adapter!!.mDatas[tab]
            if (fragmentData.subId.equals(subId)) {
                newsViewPager.setCurrentItem(tab, false)
                return
            }
        }
    }
}
