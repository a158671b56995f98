/*
 * Base for screens that show one fragment under a toolbar with a back arrow. Subclasses supply the
 * fragment and the title. onCreate inflates the shared layout, sets up the toolbar and title, and
 * adds the fragment into the content frame. The up arrow is routed to the normal back handling.
 */
package vn.teltevia.go.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import vn.teltevia.go.R
import vn.teltevia.go.utils.ActivityUtils

abstract class BaseBackButtonActivity : BaseActivity() {

    abstract var activityFragment: Fragment

    abstract var toolbarTitle: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_back_button)
        showBackButton()
        findViewById<TextView>(R.id.titleTextView).text = toolbarTitle

        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) ActivityUtils.addFragmentToActivity(
                supportFragmentManager, activityFragment, R.id.contentFrame
        )
    }

    /**
     * Changes only the title text view, while the action bar's own title stays empty as
     * showBackButton set it.
     */
    fun updateTitleToolbar(text: String) {
        findViewById<TextView>(R.id.titleTextView).text = text
    }

    fun showBackButton() {
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_back_white)
            // Cleared so the action bar does not draw its own title on top of titleTextView.
            title = ""
        }
    }

    /**
     * Returning true marks up navigation as handled once onBackPressed has done the back step.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
