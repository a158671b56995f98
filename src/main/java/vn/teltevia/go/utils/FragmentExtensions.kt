package vn.teltevia.go.utils

import android.support.v4.app.Fragment
import android.view.View

/**
 * The fragment's view; throws when it has none, as before onCreateView or after onDestroyView.
 */
fun Fragment.requireView(): View {
    return view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
}
