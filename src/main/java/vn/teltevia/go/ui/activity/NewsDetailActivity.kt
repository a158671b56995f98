/*
 * Shows one news article in a WebView and, after the page loads, appends a block view for each
 * related item. The article comes from the first intent extra that is present: a page url loaded
 * directly, an API address fetched here, or a numeric id fetched through BakeAndDisplayNewsDetail.
 * Both fetch paths wrap the first item's content with CookHTMLToMatchBorders, load it as HTML and
 * keep the parsed response in tinTucJSON for the page-finished handler.
 */
package vn.teltevia.go.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.jzvd.ApiUrl
import cn.jzvd.api.TinTucJSON
import cn.jzvd.configWebView
import cn.jzvd.hideProgressDialog

import com.github.kittinunf.fuel.httpGet

import kotlinx.android.synthetic.main.activity_news_details.*

import vn.teltevia.go.R
import vn.teltevia.go.logger.VLogger
import vn.teltevia.go.ui.view.HotView

class NewsDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_details)
        val wv = webview_news_detail
        val webSettings = wv.getSettings()
        webSettings.setJavaScriptEnabled(true)
        val decorView = window.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // SYSTEM_UI_FLAG_LAYOUT_STABLE keeps the content layout from shifting when system bars are
        // shown or hidden.
        decorView.systemUiVisibility = uiOptions

        val url = intent.getStringExtra("url")
        val apiUrl = intent.getStringExtra("api_url")
        if (!TextUtils.isEmpty(url)) {
            configWebView(this, url, wv)
        } else if (!TextUtils.isEmpty(apiUrl)) {
            VLogger.e(apiUrl)
            apiUrl.httpGet().responseObject(TinTucJSON.Deserializer()) { request, response, result ->
                hideProgressDialog()
                val (data, error) = result
                if (error == null) {
                    data!!
                    // Content loads only when the call succeeded, errCode is nonzero and at least
                    // one item came back. Otherwise nothing is loaded and tinTucJSON stays null,
                    // so no related blocks are added.
                    if (data.errCode != 0 && data.data.size > 0) {
                        val tinTuc = data.data[0]
                        val newContent = CookHTMLToMatchBorders(tinTuc.content!!, tinTuc.name!!,tinTuc.description!!)
                        wv.loadDataWithBaseURL("", newContent, "text/html", "UTF-8", "")
                        tinTucJSON = data
                    }

                }
            }
        } else {
            // A missing id extra falls back to 0, which is still sent to the detail API.
            BakeAndDisplayNewsDetail(intent.getIntExtra("id", 0))
        }
        backButoton.setOnClickListener {
            this.finish()
        }

        // Once the article has loaded, append a block view for each related item
        wv.webViewClient = object : WebViewClient() {
            // tinTucJSON is set by a fetch callback, with relates non-null on its first item; a
            // page opened by url has none, and so no related blocks.
            override fun onPageFinished(view: WebView, url: String) {
                val relates = (tinTucJSON ?: return).data[0].relates
                relates!!.forEach {
                    if (it.block != null) {
                        relatesContainer.addView(HotView(this@NewsDetailActivity).showData(it.block!!))
                    }
                }
            }
        }
    }

    var tinTucJSON: TinTucJSON? = null;

    /**
     * Example: name "A" and description "B" give the viewport header, a style that fits images to
     * the screen width and clears figure margins, then "<h2>A</h2><h4>B</h4>" followed by the
     * article HTML unchanged.
     */
    fun CookHTMLToMatchBorders(html_string: String, name: String, description: String): String {
        val title = String.format("<h2>%s</h2>",name)
        val subtitle = String.format("<h4>%s</h4>",description)
        return "<header><meta name='viewport' content='width=device-width, initial-scale=1.0, " +
                "maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'></header><style>img{display: block;height: auto;max-width: 100%;}figure{margin:0;}</style>"+ title + subtitle + html_string
    }

    /**
     * Same handling as the api_url branch in onCreate, but the address is built from the id.
     */
    fun BakeAndDisplayNewsDetail(id: Int) {
        VLogger.e(ApiUrl.getNewsDetail(id))
        ApiUrl.getNewsDetail(id).httpGet().responseObject(TinTucJSON.Deserializer()) { request, response, result ->
            hideProgressDialog()
            val (data, error) = result
            if (error == null) {
                data!!
                if (data.errCode != 0 && data.data.size > 0) {
                    val tinTuc = data.data[0]
                    val newContent = CookHTMLToMatchBorders(tinTuc.content!!, tinTuc.name!!,tinTuc.description!!)
                    webview_news_detail.loadDataWithBaseURL("", newContent, "text/html", "UTF-8", "")
                    tinTucJSON = data
                }

            }
        }
    }


}
