package vn.teltevia.go.ui.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.malinskiy.superrecyclerview.OnMoreListener
import com.malinskiy.superrecyclerview.SuperRecyclerView
import vn.teltevia.go.R
import vn.teltevia.go.ui.fragment.base.BaseFragment

/**
 * A pull-to-refresh list that asks for more near its end. Subclasses give the adapter and the
 * layout manager and load the pages.
 */
abstract class BaseListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
    override val TAG: String = javaClass.simpleName
    override val LAYOUT_ID: Int = R.layout.fragment_list

    abstract fun getAdapter(): RecyclerView.Adapter<*>?

    abstract fun getLayoutManager(): RecyclerView.LayoutManager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<SuperRecyclerView>(R.id.list)
        list.setLayoutManager(getLayoutManager())
        list.setRefreshListener(this)
        list.setupMoreListener(this, 1)
    }

    /**
     * Attaches the adapter once, which shows the list in place of its progress, and ends the
     * refresh and more-progress indicators.
     */
    fun setupAdapter() {
        val list = view?.findViewById<SuperRecyclerView>(R.id.list) ?: return
        if (list.adapter == null) list.adapter = getAdapter()
        list.setRefreshing(false)
        list.hideMoreProgress()
    }
}
