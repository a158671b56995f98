/*
 * Declares a fragment with no logic, only its tag and its layout for BaseFragment.
 */
package vn.teltevia.go.ui.fragment.item_indicator

import vn.teltevia.go.R
import vn.teltevia.go.ui.fragment.base.BaseFragment

class ItemIndicatorFragment: BaseFragment() {
    override val TAG: String = ItemIndicatorFragment::class.java.simpleName
    override val LAYOUT_ID: Int = R.layout.fragment_item_indicator
}
