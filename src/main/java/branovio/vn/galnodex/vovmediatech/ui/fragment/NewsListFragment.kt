/*
 * Shows a paged list of news items, fetched ten per page either from the category news endpoint or
 * from a URL given by the caller. onViewCreated reads the arguments and requests page 1. onRefresh
 * restarts at page 1, and onMoreAsked asks for the page after mCurrentPage. Responses are added to
 * the adapter, and page 1 replaces the items already there.
 */
package branovio.vn.galnodex.vovmediatech.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import cn.jzvd.ApiUrl
import cn.jzvd.GetDateStringFromDate
import cn.jzvd.api.TinTucJSON
import com.github.kittinunf.fuel.httpGet
import java.util.Date
import vn.teltevia.go.logger.VLogger
import vn.teltevia.go.ui.adapter.NewsAdapter
import vn.teltevia.go.ui.fragment.BaseListFragment

class NewsListFragment : BaseListFragment() {

    companion object {
        private const val BUNDLE_CATEGORY_ID = "category_id"
        /**
         * categoryId must be a decimal integer string, because toInt throws NumberFormatException
         * otherwise.
         */
        fun newInstance(categoryId: String): NewsListFragment {
            val fragment = NewsListFragment()
            val bundle = Bundle()
            bundle.putInt(BUNDLE_CATEGORY_ID, categoryId.toInt())
            fragment.arguments = bundle
            return fragment
        }

        /**
         * A non-empty api_url takes precedence over the category id in loadAll; the missing
         * category key then reads back as 0.
         */
        fun newInstanceApiUrl(apiUrl: String): NewsListFragment {
            val fragment = NewsListFragment()
            val bundle = Bundle()
            bundle.putString(
                "api_url",
                apiUrl
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mAdapter: NewsAdapter? = null

    /**
     * Id danh mục của tin tức, được get trong Arguments truyền vào
     */
    private var mCategoryId = 0
    private var mCurrentPage = 1
    private var mApiUrl = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCategoryId = arguments!!.getInt(BUNDLE_CATEGORY_ID)
        mApiUrl = arguments!!.getString("api_url") ?: ""
        // This guarantees a query separator, so loadAll can always append "&page=...". For
        // example, "/list" becomes "/list?", and page 2 is then fetched from
        // "/list?&page=2&limit=10".
        if (!TextUtils.isEmpty(mApiUrl) && !mApiUrl.contains("?")) {
            mApiUrl += "?"
        }
        mAdapter = NewsAdapter(1)
        loadAll(1)
    }

    override fun getAdapter(): RecyclerView.Adapter<*>? {
        return mAdapter
    }

    override fun getLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(context)
    }

    private fun loadAll(page: Int) {
        val url = if (TextUtils.isEmpty(mApiUrl)) ApiUrl.getNewsList(
            page,
            10,
            GetDateStringFromDate(
                Date()
            ),
            "",
            mCategoryId.toString(),
            ""
        ) else "$mApiUrl&page=$page&limit=10"
        VLogger.e(url)
        url.httpGet().responseObject(TinTucJSON.Deserializer()) { request, response, result ->
            // An answer for a page that a refresh has since replaced is dropped.
            if (page != mCurrentPage) return@responseObject
            // component1 holds the parsed body and component2 the FuelError; a Fuel result sets
            // exactly one of them.
            val json = result.component1()
            val err = result.component2()
            setupAdapter()
            if (err == null) {
                if (json!!.errCode != 0) {
                    // On page 1 the old items are cleared first, so a refresh replaces the list
                    // instead of appending to it.
                    if (mCurrentPage == 1) {
                        mAdapter!!.clear()
                    }
                    mAdapter!!.addAll(json.data)
                } else mCurrentPage = page - 1
            } else mCurrentPage = page - 1
        }
        // The page is recorded as soon as the request is issued; a page that fails is set back, so
        // the next onMoreAsked asks for it again.
        mCurrentPage = page
    }

    override fun onRefresh() {
        loadAll(1)
    }

    override fun onMoreAsked(numberOfItems: Int, numberBeforeMore: Int, currentItemPos: Int) {
        setupAdapter()
        loadAll(mCurrentPage + 1)
    }
}
