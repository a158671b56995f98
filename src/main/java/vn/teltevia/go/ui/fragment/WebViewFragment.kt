/*
 * Shows a fixed portal page: once BaseFragment has inflated LAYOUT_ID, onViewCreated finds the
 * webView widget and passes it, with the context and the fixed URL, to configWebView.
 */
package vn.teltevia.go.ui.fragment

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import cn.jzvd.configWebView
import vn.teltevia.go.R
import vn.teltevia.go.ui.fragment.base.BaseFragment
import vn.teltevia.go.utils.requireView

class WebViewFragment: BaseFragment() {
    override val TAG: String = WebViewFragment::class.java.simpleName
    override val LAYOUT_ID: Int = R.layout.fragment_web_view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var webView = requireView().findViewById<WebView>(R.id.webView)
        configWebView(context, "http://portal.example/", webView)
    }
}
