/*
 * Loads videos ten per page into a two-column grid backed by one NewsAdapter of style 3. A
 * refresh, including the first one after the view is created, resets mPage to 1 so that the next
 * good answer replaces the list. onMoreAsked moves to the next page. Each request remembers the
 * page it asked for, and if a request fails or is refused, mPage steps back.
 */
package vn.teltevia.go.ui.fragment.video

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.jzvd.ApiUrl
import cn.jzvd.api.TinTucJSON

import com.github.kittinunf.fuel.httpGet

import vn.teltevia.go.ui.adapter.NewsAdapter
import vn.teltevia.go.ui.fragment.BaseListFragment
import vn.teltevia.go.ui.view.VMessageDialog
import vn.teltevia.go.utils.DataManager

/**
 * Fragment showing the paged video list in a two-column grid
 */
class VideoFragment : BaseListFragment() {

    var mVideoAdapter=NewsAdapter(3)
    /**
     * Page of the latest request. A value of 1 means the answer replaces the list instead of
     * extending it.
     */
    var mPage=1


    override fun getAdapter(): RecyclerView.Adapter<*> {
        return  mVideoAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads the first page as soon as the view exists.
        onRefresh()
    }

    override fun onRefresh() {
        mPage=1
        requestGetVideo()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager
            = GridLayoutManager(context,2)

    override fun onMoreAsked(overallItemsCount: Int, itemsBeforeMore: Int, maxLastVisiblePosition: Int) {
        mPage++
        requestGetVideo()
    }

    fun requestGetVideo(){
        // An answer for a page that a refresh has since replaced is dropped, and a page that did
        // not come is asked for again by the next more.
        val page = mPage
        ApiUrl.getVideoList(page,10,"","",0)
                .httpGet()
                .responseObject(TinTucJSON.Deserializer()) { request, response, result ->
                    if (page != mPage) return@responseObject
                    val (json, e) = result
                    if (e != null) {
                        mPage--
                        DataManager.DisplayJSONRequestError(e)
                    } else {
                        // An errCode of 0 counts as a refusal and shows errMsg. Any other code
                        // counts as success.
                        if(json!!.errCode==0){
                            mPage--
                            VMessageDialog.showMessage(context,json.errMsg!!)
                        }else{
                            setupAdapter()
                            // Only page 1 clears the adapter, so a refresh drops the items of
                            // earlier pages.
                            if(mPage==1){
                                mVideoAdapter.clear()
                            }
                            mVideoAdapter.addAll(json.data)
                        }
                    }
                }
    }
}
