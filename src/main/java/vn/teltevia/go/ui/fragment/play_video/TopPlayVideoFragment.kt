/*
 * Shows one video's detail screen: it reads a video id from the arguments, fetches the detail over
 * HTTP with Fuel, then sets the title, starts playback in the captionVideo player and lists
 * related items as HotView children. Playback setup configures the GSY player and an
 * OrientationUtils that stays disabled until the player reports onPrepared. Subtitles are attached
 * a moment after playback setup. The isPlay and isPause flags, set by the player callback and by
 * onPause, control release in onDestroyView and orientation handling in onConfigurationChanged.
 */
package vn.teltevia.go.ui.fragment.play_video

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView

import cn.jzvd.ApiUrl
import cn.jzvd.api.Location
import cn.jzvd.api.Subtitle
import cn.jzvd.api.TinTuc
import cn.jzvd.api.TinTucJSON
import cn.jzvd.model.CaptionData

import com.github.kittinunf.fuel.httpGet

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

import kotlinx.android.synthetic.main.fragment_top_play_video.view.*

import vn.teltevia.go.R
import vn.teltevia.go.caption.MCaptionVideo
import vn.teltevia.go.ui.fragment.base.BaseFragment
import vn.teltevia.go.ui.view.HotView

class TopPlayVideoFragment : BaseFragment() {
    override val TAG = TopPlayVideoFragment::class.java.simpleName
    override val LAYOUT_ID = R.layout.fragment_top_play_video
    /**
     * Becomes true only in onPrepared and is never set back to false, so it means "has prepared at
     * least once".
     */
    private var isPlay: Boolean = false
    /**
     * Set in onPause; while true, configuration changes are no longer forwarded to the player.
     */
    private var isPause: Boolean = false
    /**
     * Null until playRtmp runs and recreated on each call, which is why the callbacks check or
     * assert it before use.
     */
    private var orientationUtils: OrientationUtils? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment has no arguments; newInstance is what puts "video_id" into them.
        val videoId: String = arguments!!.getString("video_id")
        requestGetDetail(videoId)
    }

    private fun requestGetDetail(videoId: String) {
        ApiUrl.getVideoDetail(videoId).httpGet()
                .responseObject(TinTucJSON.Deserializer())
                { _, _, result ->
                    val (tintucJson, error) = result
                    // The response callback can arrive after the view is destroyed, so a null view
                    // skips every UI update.
                    if (error == null && view != null) {
                        // The detail view is filled only when the request itself succeeded, the
                        // view is still there and errCode is non-zero. Only data[0] is used.
                        if (tintucJson!!.errCode != 0) {
                            // Clears earlier related items so that a repeated request does not add
                            // them twice.
                            view!!.relatesVideoContainer.removeAllViews()
                            playRtmp(tintucJson.data[0])
                            // relates!! throws when the first item has no relates list; null
                            // entries inside the list are skipped by the let.
                            tintucJson.data[0].relates!!.forEach {
                                it?.let { data ->
                                    view!!.relatesVideoContainer.addView(HotView(context).showData(data.block))
                                }
                            }
                        }
                    }
                }
    }

    /**
     * Expects a code already normalised by getLanguage; any other value, including "no", gets the
     * last fallback label.
     */
    private fun getLanguageName(lan: String): String {
        return when (lan) {
            "vi" -> "Ti\u1ebfng Vi\u1ec7t"
            "en" -> "English"
            "cn" -> "Chinese"
            "jp" -> "Japanese"
            "tai" -> "Thailand"
            else -> "T\u1eaft ph\u1ee5 \u0111\u1ec1"
        }
    }

    /**
     * The five known codes pass through unchanged and anything else becomes "no", e.g. "fr" gives
     * "no" and then the fallback label.
     */
    private fun getLanguage(lan: String): String {
        return when (lan) {
            "vi" -> "vi"
            "en" -> "en"
            "cn" -> "cn"
            "jp" -> "jp"
            "tai" -> "tai"
            else -> "no"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            if (isPlay) {
                // The player is released only once it has prepared; any exception here is printed
                // so that orientation listener release is still attempted only if earlier steps
                // succeed.
                getView()!!.captionVideo.release()
            }
            orientationUtils?.releaseListener();
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        view!!.captionVideo.onVideoPause()
        isPause = true
    }

    override fun onResume() {
        // Exceptions are swallowed, for example when no view exists yet.
        try { view!!.captionVideo.onVideoResume() } catch (ignored: Exception) {}
        super.onResume()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isPlay && !isPause) {
            // Forwards only after playback has prepared and before any pause, using the
            // orientationUtils created in playRtmp.
            view!!.captionVideo.onConfigurationChanged(context as Activity, newConfig, orientationUtils, true, true)
        }

    }

    /**
     * Sets the title, then plays the item's file with its location and subtitle list.
     */
    private fun playRtmp(video: TinTuc) {
        view!!.titleTv.text = video.name
        playRtmp(video.file, video.location, video.subtitle)
    }

    private fun playRtmp(url: String, location: Location?, subtitles: List<Subtitle>?) {
        if (location != null) {
            // The location is stored on the player and saved before the player options are built.
            view!!.captionVideo.location = location
            view!!.captionVideo.saveData()
        }
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP

        view!!.captionVideo.titleTextView.visibility = View.GONE
        view!!.captionVideo.backButton.visibility = View.GONE


        orientationUtils = OrientationUtils(context as Activity, view!!.captionVideo)
        // Rotation stays off until playback has started
        orientationUtils!!.isEnable = false

        val gsyVideoOption = GSYVideoOptionBuilder()
        gsyVideoOption.setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(url)
                .setCacheWithPlay(true)
                .setVideoTitle("VOV-TV")
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    // Enables rotation only after preparation, so a rotate request before then is
                    // ignored.
                    override fun onPrepared(url: String?, vararg objects: Any) {
                        super.onPrepared(url, *objects)
                        // Playback started, rotation may now be used
                        orientationUtils!!.isEnable = true
                        isPlay = true
                    }

                    override fun onQuitFullscreen(url: String?, vararg objects: Any) {
                        super.onQuitFullscreen(url, *objects)
                        if (orientationUtils != null) {
                            // Returns the screen to portrait after fullscreen is left.
                            orientationUtils!!.backToProtVideo()
                        }
                    }
                }).setLockClickListener { view, lock ->
                    if (orientationUtils != null) {
                        // A locked player must not rotate
                        orientationUtils!!.isEnable = !lock
                    }
                }
                .build(view!!.captionVideo)

        // Rotates through orientationUtils first, then opens the fullscreen window with bars
        // hidden.
        view!!.captionVideo.fullscreenButton.setOnClickListener {
            // Switch orientation directly
            orientationUtils!!.resolveByClick()

            // Hide the action bar and the status bar in fullscreen
            view!!.captionVideo.startWindowFullscreen(context, true, true)
        }

        if (subtitles != null && subtitles.size > 0) {
            // Runs 100 ms later on the creating thread's looper; view?. avoids a crash if the view
            // is gone by then.
            Handler().postDelayed({
                val captions = mutableListOf<CaptionData>()
                var isDefaultSubs = true
                // Only the first subtitle is marked default: for [en, vi], en gets true and vi
                // gets false.
                subtitles.forEach {
                    captions.add(CaptionData(getLanguageName(getLanguage(it.language!!)), getLanguage(it.language!!),
                            it.src, isDefaultSubs))
                    isDefaultSubs = false
                }

                view?.captionVideo?.setCaptions(captions)
            }, 100)
        }
        // Saves the player data again after building the options, then starts playback.
        view!!.captionVideo.saveData()
        view!!.captionVideo.startPlayLogic()
    }

    companion object {

        /**
         * Puts the id under "video_id", the key that onViewCreated reads.
         */
        fun newInstance(videoId: String): TopPlayVideoFragment {
            val fragment = TopPlayVideoFragment()
            val bundle = Bundle()
            bundle.putString("video_id", videoId)
            fragment.arguments = bundle
            return fragment
        }
    }

}
