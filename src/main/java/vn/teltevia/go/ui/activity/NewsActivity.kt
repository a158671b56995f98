/*
 * Shows news in one fragment container, starting with a category view or a list from an API
 * address in the launch intent. Later showOther calls either swap in a new NewsFragment for a new
 * category or switch the tab for a new sub-id.
 */
package vn.teltevia.go.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import vn.teltevia.go.R
import vn.teltevia.go.utils.ActivityUtils

import branovio.vn.galnodex.vovmediatech.ui.fragment.NewsFragment
import branovio.vn.galnodex.vovmediatech.ui.fragment.NewsListFragment

class NewsActivity : AppCompatActivity() {

    var mCurrentCategoryId: String = ""
    var mCurrentSubId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)
        findViewById<ImageView>(R.id.backBtn).setOnClickListener {
            this.finish()
        }
        val categoryId = intent.getStringExtra("categoryId")
        if (!TextUtils.isEmpty(categoryId)) {
            showOther(categoryId, intent.getStringExtra("subId") ?: "")
        } else {
            val apiUrl = intent.getStringExtra("api_url")
            ActivityUtils.replaceFragmentToActivity(
                supportFragmentManager,
                NewsListFragment.newInstanceApiUrl(apiUrl), R.id.fragmentContainer
            )
        }
        findViewById<TextView>(R.id.titleTv).text = ""
    }

    fun showOther(categoryId: String, subId: String) {
        // Example: after ("5","a"), a call with ("7","a") replaces the fragment, ("5","b") only
        // changes the tab to "b", and ("5","a") again does nothing except store the same values.
        if ((TextUtils.isEmpty(mCurrentCategoryId) && TextUtils.isEmpty(mCurrentSubId)) || mCurrentCategoryId != categoryId) {
            replaceFragment(NewsFragment.newInstance(categoryId, subId))
        } else if (mCurrentCategoryId == categoryId && mCurrentSubId != subId) {
            // The cast expects the first fragment in the manager to be the NewsFragment placed by
            // an earlier call. Any other fragment there makes it throw.
            val fragment = supportFragmentManager.fragments[0] as NewsFragment
            fragment.changTab(subId)
        }
        mCurrentCategoryId = categoryId
        mCurrentSubId = subId
    }

    fun replaceFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragmentContainer, fragment)
        transaction.commit()
    }
}
