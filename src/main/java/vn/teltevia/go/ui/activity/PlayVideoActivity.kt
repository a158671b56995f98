/*
 * Plays one video by placing a TopPlayVideoFragment for the id of the TinTuc passed as the "video"
 * extra, and routes back presses through GSYVideoManager first.
 */
package vn.teltevia.go.ui.activity

import android.os.Bundle
import android.widget.ImageView

import cn.jzvd.api.TinTuc

import com.shuyu.gsyvideoplayer.GSYVideoManager

import vn.teltevia.go.R
import vn.teltevia.go.ui.fragment.play_video.TopPlayVideoFragment
import vn.teltevia.go.utils.ActivityUtils

class PlayVideoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_video)
        val tinTuc = intent.getSerializableExtra("video") as TinTuc
        ActivityUtils.replaceFragmentToActivity(
            supportFragmentManager,
            TopPlayVideoFragment.newInstance(tinTuc.id), R.id.fragmentContainer
        )
        findViewById<ImageView>(R.id.backButoton).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // When the manager handles the press by leaving full-screen playback, the activity stays
        // open. The on-screen back button goes through this path too.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }
}
