/*
 * Builds a category home page from the cached category tree: one HotView for the category itself,
 * then one per subcategory, stacked into the container. Pull-to-refresh rebuilds the whole stack
 * with the same ids taken from the arguments.
 */
package branovio.vn.galnodex.vovmediatech.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.jzvd.random
import cn.jzvd.api.Category
import kotlinx.android.synthetic.main.fragment_new_home.*
import vn.teltevia.go.cache.CacheManager
import vn.teltevia.go.ui.view.HotView
import vov.tv.vovtv.R

class NewsHomeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_new_home, container, false)
    }

    companion object {
        private const val BUNDLE_CATEGORY_ID = "category_id"
        private const val BUNDLE_SUB_ID: String = "sub_id"
        fun newInstance(categoryId: String, subId: String): NewsHomeFragment {
            val fragment = NewsHomeFragment()
            val bundle = Bundle()
            bundle.putString(BUNDLE_CATEGORY_ID, categoryId)
            bundle.putString(BUNDLE_SUB_ID, subId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val categoryId = arguments!!.getString(BUNDLE_CATEGORY_ID)
        val subId = arguments!!.getString(BUNDLE_SUB_ID)
        reloadAll(categoryId, subId)
        swipeRefreshLayout.setOnRefreshListener {
            reloadAll(categoryId, subId)
        }
    }

    /**
     * Removing all views first keeps repeated refreshes from stacking duplicate sections. If the
     * category is not in the cache, the page stays empty.
     */
    fun reloadAll(categoryId: String, subId: String) {
        container.removeAllViews()
        val danhMuc: Category? = CacheManager.getSubCategory(categoryId)
        if (danhMuc != null) {
            val hotView: HotView = HotView(context).loadAll("", danhMuc.id, subId, 2)
            container.addView(hotView)
            if (danhMuc.subdata != null && danhMuc.subdata.size > 0) {
                for (category in danhMuc.subdata) {
                    // Each subcategory section gets a value drawn from 1..3 as its last loadAll
                    // argument, so this value can differ between refreshes; the top section always
                    // passes 2.
                    val random = (1..3).random()
                    val newsView: HotView = HotView(context).loadAll(category.name, categoryId, category.id, random)
                    container.addView(newsView)
                }
            }
        }
        // Cleared once the views are added, so the refresh spinner also stops when the category
        // was missing.
        swipeRefreshLayout.isRefreshing = false


    }
}
