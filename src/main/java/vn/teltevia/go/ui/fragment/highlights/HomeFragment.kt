/*
 * Builds the home screen from a HomeJSON. When the view is created it draws
 * CacheManager.sHomeJson, and a swipe-to-refresh gesture fetches a new copy from ApiUrl.getHome
 * through Fuel. showHomeData empties the container and walks the entries in order. Each block
 * entry becomes a HotView row, and each banner entry goes to showBanner, which rebuilds the
 * separate image slider. Network callbacks stop the refresh spinner and redraw only while the
 * fragment still has a view.
 */
package vn.teltevia.go.ui.fragment.highlights

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import cn.jzvd.api.HomeJSON
import cn.jzvd.api.TinTuc
import cn.jzvd.api.TinTucJSON
import cn.jzvd.ApiUrl
import com.github.kittinunf.fuel.httpGet
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.SliderTypes.BaseSliderView
import com.glide.slider.library.SliderTypes.TextSliderView
import vn.teltevia.go.R
import vn.teltevia.go.cache.CacheManager
import vn.teltevia.go.ui.activity.NewsDetailActivity
import vn.teltevia.go.ui.view.HotView
import vn.teltevia.go.utils.requireView

class HomeFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The gesture only sends the request; the spinner is turned off later, in the reply
        // callback of requestGetHome.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { reloadAll() }

        // Draws from the cache first so the screen fills without waiting for the network;
        // showHomeData expects a non-null HomeJSON here.
        showHomeData(CacheManager.sHomeJson)
    }

    /**
     * Called by the swipe gesture; it sends only the home request.
     */
    fun reloadAll() {
        requestGetHome()
    }

    fun requestGetHome() {
        // A reply that comes after the view is gone is dropped.
        ApiUrl.getHome().httpGet().responseObject(HomeJSON.Deserializer()) { request, response, result ->
            if (view == null) return@responseObject
            // Turned off before the result is checked, so the spinner stops on both success and
            // failure.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)

            // Fuel's Result splits into (value, error) with exactly one of them null; the data!!
            // below relies on that when err is null.
            val (data, err) = result
            if (err == null) {

                if (data!!.errCode != 0) {
                    showHomeData(data)
                }

            }
        }
    }

    /**
     * Replaces all earlier content, because the container is emptied first, so a refresh does not
     * stack duplicate rows. An entry with both block and banner counts as a block, and one with
     * neither is skipped. Example: entries [banner, block, block] put two HotViews in the
     * container and send the banner list to the slider.
     */
    fun showHomeData(homeJSON: HomeJSON) {

        requireView().findViewById<LinearLayout>(R.id.container).removeAllViews()

        for (data in homeJSON.data) {

            if (data.block != null) {
                requireView().findViewById<LinearLayout>(R.id.container).addView(HotView(context).showData(data.block!!))
            } else if (data.banner != null) {

                showBanner(data.banner!!)
            }
        }
    }

    /**
     * Clears the slider, then makes one TextSliderView per TinTuc. Tapping a slide opens
     * NewsDetailActivity with the slide's linkUrl in the "url" extra.
     */
    fun showBanner(banner: List<TinTuc>) {
        var imageLinks = ArrayList<String>()
        requireView().findViewById<SliderLayout>(R.id.slider).removeAllSliders()
        banner.forEach {
            imageLinks.add(it!!.image!!)
            val textSliderView = TextSliderView(context)
            textSliderView
                .image(it.image!!.replace("100x100", "1280x720"), it.url)
                .description(it.params.title_1, it.params.title_2, it.params.title_3)
                .timeago(it.timeago)
                .id(it.id!!)
                .setBackgroundColor(Color.DKGRAY)
                .setProgressBarVisible(true)
                .setOnSliderClickListener(object : BaseSliderView.OnSliderClickListener {
                    override fun onSliderClick(slider: BaseSliderView?) {
                        val intent = Intent(context, NewsDetailActivity::class.java)
                        intent.putExtra("url", slider!!.linkUrl)
                        startActivity(intent)
                    }

                })

            textSliderView.bundle(Bundle())

            requireView().findViewById<SliderLayout>(R.id.slider).addSlider(textSliderView)
        }

        // The transformer, the indicator position, a 5000 ms cycle and the indicator colours are
        // applied again on every call, after all slides are added.
        requireView().findViewById<SliderLayout>(R.id.slider).setPresetTransformer(SliderLayout.Transformer.Default)
        requireView().findViewById<SliderLayout>(R.id.slider).setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom)
        requireView().findViewById<SliderLayout>(R.id.slider).setDuration(5000)
        requireView().findViewById<SliderLayout>(R.id.slider).pagerIndicator.setDefaultIndicatorColor(Color.RED, Color.LTGRAY)

    }

    fun requestGetBanner() {

        ApiUrl.getBanner().httpGet().responseObject(TinTucJSON.Deserializer()) { request, response, result ->
            if (view == null) return@responseObject
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)

            val (data, err) = result
            if (err == null) {

                if (data!!.errCode == 0) {
                }

            }
        }
    }
}
