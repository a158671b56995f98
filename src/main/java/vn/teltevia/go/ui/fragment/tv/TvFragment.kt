/*
 * Shows a live video player above a two-tab pager, a schedule tab and an interaction tab, and
 * switches what the player streams. Once the view is built, it fetches the channel list, builds
 * the pager and starts listening for local "play_rtmp" broadcasts. The channel list is kept in
 * liveStreamJSON, and its first entry is loaded into the player and sent to the schedule fragment.
 * Later, a broadcast or a tab change reloads the player from that list or from an OTT lookup.
 * Every player change goes through setupVideo, and the lifecycle callbacks pause and release
 * playback.
 */
package vn.teltevia.go.ui.fragment.tv

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.jzvd.ApiUrl
import cn.jzvd.Jzvd
import cn.jzvd.api.LiveStreamJSON
import cn.jzvd.api.OTTJSON

import com.github.kittinunf.fuel.httpGet
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import vn.teltevia.go.R
import vn.teltevia.go.caption.MCaptionVideo
import vn.teltevia.go.ui.adapter.ViewPagerAdapter
import vn.teltevia.go.ui.fragment.play_video.BottomPlayVideoFragment
import vn.teltevia.go.ui.fragment.schedule.ScheduleFragment
import vn.teltevia.go.ui.view.VMessageDialog

class TvFragment : Fragment()
{
    /**
     * Set only by a successful answer in requestGetChanel; the "0" broadcast branch dereferences
     * it with !!, so it assumes the list has already arrived.
     */
    var liveStreamJSON: LiveStreamJSON? = null

    /**
     * Both pages are created with the fragment itself, not with its view, so the same instances
     * are reused if the view is rebuilt.
     */
    val bottomPlayVideoFragment = BottomPlayVideoFragment()
    val scheduleFragment = ScheduleFragment()

    /**
     * Lives only between onViewCreated and onDestroyView, so setupVideo never runs from here
     * without a view; any action other than "play_rtmp" falls through the when and is ignored.
     */
    val broadCastReceiver: BroadcastReceiver = object : BroadcastReceiver()
    {
        override fun onReceive(contxt: Context?, intent: Intent?)
        {
            when (intent?.action)
            {
                "play_rtmp" -> {
                    val id = intent.getStringExtra("id")

                    // "0" switches back to the main live channel, any other id is resolved to an OTT stream
                    if (id == "0")
                    {
                        setupVideo(liveStreamJSON!!.data[0].src, true)
                        scheduleFragment.requestGetSchedule(liveStreamJSON!!.data[0].channel)
                    }
                    else
                    {
                        // Fuel runs the request asynchronously and hands the deserialized OTTJSON
                        // or an error to the callback.
                        ApiUrl.getOtt(id)
                            .httpGet()
                            .responseObject(OTTJSON.Deserializer())
                            { _, _, result ->
                                // An answer that comes after the screen is gone is dropped.
                                if (view == null) return@responseObject
                                // Destructuring a Fuel Result gives either the value or the error,
                                // with the other left null, so the elvis picks exactly one branch.
                                val (ott, error) = result
                                error?.let { VMessageDialog.showMessage(context, error.message!!) }
                                    ?: ott!!.let {
                                            if (ott.errCode != 0) setupVideo(ott.url!!, true)
                                            else VMessageDialog.showMessage(context, ott.errMsg)
                                    }
                            }
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.fragment_truc_tuyen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        requestGetChanel()
        setupViewPager()
        // Registered after the pager and the first request are set up, so a broadcast can only
        // arrive once the player view exists.
        LocalBroadcastManager.getInstance(context!!).registerReceiver(broadCastReceiver, IntentFilter("play_rtmp"))
    }

    override fun onDestroyView()
    {
        // Unregistered before super so no broadcast can reach setupVideo while the view is torn
        // down.
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broadCastReceiver)
        super.onDestroyView()
    }

    fun requestGetChanel()
    {
        ApiUrl.getLiveStream()
            .httpGet()
            .responseObject(LiveStreamJSON.Deserializer())
            { _, _, result ->
                // An answer that comes after the screen is gone is dropped.
                if (view == null) return@responseObject
                // This local shadows the field, which is why the field is written through this at
                // the assignment below.
                val (liveStreamJSON, error) = result
                error?.let {
                    VMessageDialog.showMessage(context, error.message!!)
                } ?: liveStreamJSON!!.let {

                    if (liveStreamJSON.errCode == 0) VMessageDialog.showMessage(context, liveStreamJSON.errMsg)
                    else
                    {
                        // Stored before playback starts so that tab changes and "0" broadcasts can
                        // reuse the list later.
                        this.liveStreamJSON = liveStreamJSON
                        // Passing false only prepares the player without starting it; broadcasts
                        // and tab changes pass true and start playback.
                        setupVideo(liveStreamJSON.data[0].src, false)
                        scheduleFragment.requestGetSchedule(liveStreamJSON.data[0].channel)
                    }
                }
            }
    }

    private fun setupViewPager()
    {
        val viewPagerAdapter = ViewPagerAdapter(childFragmentManager)

        // The order of these calls fixes the page indexes: schedule is page 0 and interaction is
        // page 1, which onPageSelected relies on.
        viewPagerAdapter.addFragmentData(scheduleFragment, "Lịch phát sóng", "", "")
        viewPagerAdapter.addFragmentData(bottomPlayVideoFragment, "Tương tác", "", "")

        view!!.findViewById<ViewPager>(R.id.tvViewPager).offscreenPageLimit = 4
        view!!.findViewById<ViewPager>(R.id.tvViewPager).adapter = viewPagerAdapter
        // The tabs take their titles from the adapter's entries, in the order the pages were
        // added.
        view!!.findViewById<TabLayout>(R.id.tvTabLayout).setupWithViewPager(view!!.findViewById<ViewPager>(R.id.tvViewPager))
        view!!.findViewById<ViewPager>(R.id.tvViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener
        {
            override fun onPageScrollStateChanged(state: Int)
            {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
            {

            }

            // The schedule tab plays the first stream, the other tab plays the third one, once the
            // streams have come and when there are that many
            override fun onPageSelected(position: Int)
            {
                // getOrNull avoids an index error; for example, with only two channels, selecting
                // page 1 finds no entry at index 2 and leaves the player unchanged. Before the
                // list arrives, nothing happens at all.
                if (position == 0) liveStreamJSON?.data?.getOrNull(0)?.let { setupVideo(it.src, true) }
                else liveStreamJSON?.data?.getOrNull(2)?.let { setupVideo(it.src, true) }
            }
        })
    }

    fun setupVideo(url: String, isPlay: Boolean)
    {
        // A new thumbnail view is made on each call and handed to the option builder below.
        val thumBackground = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        view!!.findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).titleTextView.visibility = View.GONE
        view!!.findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).backButton.visibility = View.GONE
        // The player's own fullscreen handler is replaced by one that calls startWindowFullscreen
        // with both flags set to true.
        view!!.findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).fullscreenButton.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View)
            {
                view!!.findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).startWindowFullscreen(context, true, true)
            }
        })
        // Each call rebuilds all options and applies them to the same player view through build,
        // so the new URL replaces whatever was loaded before.
        GSYVideoOptionBuilder()
            .setThumbImageView(thumBackground)
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setAutoFullWithSize(true)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setUrl(url)
            .setCacheWithPlay(true)
            .setVideoAllCallBack(object : GSYSampleCallBack()
            {
                override fun onPrepared(url: String?, vararg objects: Any?)
                {
                    super.onPrepared(url, *objects)
                }

                override fun onQuitFullscreen(url: String?, vararg objects: Any?)
                {
                    super.onQuitFullscreen(url, *objects)
                }

            })
            .setLockClickListener(LockClickListener { _, _ -> })
            .build(view!!.findViewById(R.id.videoPlayer))

        // Starting is separate from building, so a caller can load a stream without playing it.
        if (isPlay) startPlayVideo()
    }

    fun startPlayVideo()
    {
        Handler().apply {
            // Playback starts 100 ms later on the thread that created the Handler; view!! is
            // looked up when the runnable runs, so the view must still exist then.
            postDelayed(Runnable { view!!.findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).startPlayLogic() }, 100)
        }
    }

    override fun onDestroy()
    {
        super.onDestroy()
        // Both players' managers are released when the fragment itself is destroyed, not just its
        // view.
        Jzvd.releaseAllVideos()
        GSYVideoManager.releaseAllVideos()
    }

    override fun onPause()
    {
        super.onPause()
        // Pausing here needs the view to be present, because view!! is dereferenced.
        view!!.findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).onVideoPause()
    }

    override fun onResume()
    {
        super.onResume()
        try
        {
            view!!.findViewById<MCaptionVideo>(R.id.captionVideo).onVideoResume()
        }
        catch (e: Exception)
        {

        }
    }
}
