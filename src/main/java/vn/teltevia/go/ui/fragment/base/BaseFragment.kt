/*
 * Gives each subclass a view inflated from its LAYOUT_ID; attachToRoot is false because the
 * fragment manager adds the view to the container itself.
 */
package vn.teltevia.go.ui.fragment.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Inflates LAYOUT_ID as the fragment's view.
 */
abstract class BaseFragment : Fragment() {
    abstract val TAG: String
    abstract val LAYOUT_ID: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LAYOUT_ID, container, false)
    }
}
