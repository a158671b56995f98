/*
 * Pairs a nullable fragment with its title, category id and sub id.
 */
package vn.teltevia.go.ui.adapter

data class FragmentData(
        val fragment: android.support.v4.app.Fragment?,
        val title: String?,
        val categoryId: String?,
        val subId:String?
)
