/*
 * Lists chip categories in a vertical RecyclerView. The adapter is attached empty, then an
 * asynchronous GET to the chip API fills it once the response is parsed into a CategoryJSON.
 */
package vn.teltevia.go.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import cn.jzvd.ApiUrl
import cn.jzvd.api.CategoryJSON

import com.github.kittinunf.fuel.httpGet

import kotlinx.android.synthetic.main.activity_news_chip.*

import vn.teltevia.go.R
import vn.teltevia.go.ui.adapter.NewsChipAdapter

class NewsChipActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_chip)

        val adapter = NewsChipAdapter()

        newsChipRv.layoutManager = LinearLayoutManager(this)
        newsChipRv.adapter = adapter

        backBtn.setOnClickListener {
            this.finish()
        }

        val api = ApiUrl.getChip()
        api.httpGet().responseObject(CategoryJSON.Deserializer()) { request, response, result ->
            val (data, error) = result
            if (error == null) {
                data!!
                // Items are added only when the request succeeds and errCode is nonzero. On any
                // error the list stays empty.
                if (data.errCode != 0) adapter.addAll(data.data)
            }
        }
    }
}
