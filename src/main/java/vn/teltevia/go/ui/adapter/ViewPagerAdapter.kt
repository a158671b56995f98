/*
 * Pager adapter that returns stored fragments and titles from a FragmentData list. getItem throws
 * if an entry's fragment is null. Adding entries sends no notification, so entries must be added
 * before the pager uses the adapter, or the caller must notify.
 */
package vn.teltevia.go.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

    val mDatas:ArrayList<FragmentData> = ArrayList()

    override fun getItem(position: Int): Fragment {
        return mDatas[position].fragment!!
    }

    override fun getCount(): Int {
        return mDatas.size
    }

    fun addFragmentData(fragment: Fragment, title: String, categoryId: String, subId: String?) {
        addFragmentData(FragmentData(fragment, title, categoryId, subId))
    }

    fun addFragmentData(data: FragmentData) {
        mDatas.add(data)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mDatas[position].title
    }
}
