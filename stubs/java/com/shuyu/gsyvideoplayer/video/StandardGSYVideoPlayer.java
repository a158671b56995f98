/*
 * Stand-in for the GSYVideoPlayer library's StandardGSYVideoPlayer (see GSYVideoManager): a view
 * that inflates its layout, makes its title, back and fullscreen controls in code and plays its
 * url through the manager's MediaPlayer.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class StandardGSYVideoPlayer extends FrameLayout {
    protected Context mContext;
    private TextView titleTextView;
    private ImageView backButton;
    private ImageView fullscreenButton;
    private View thumbImageView;
    private String url;
    private GSYSampleCallBack callBack;
    private int normalHeight;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    /**
     * The full-window flag is ignored here, whereas the library's constructor uses it to mark a
     * player made for full-window play.
     */
    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        mContext = context;
        setBackgroundColor(0xFF000000);
        if (getLayoutId() != 0) inflate(context, getLayoutId(), this);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(0xFFFFFFFF);
        addView(titleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        backButton = new ImageView(context);
        addView(backButton, new LayoutParams(96, 96, Gravity.TOP | Gravity.START));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setBackgroundColor(0xFFFFFFFF);
        addView(fullscreenButton, new LayoutParams(48, 48, Gravity.BOTTOM | Gravity.END));
    }

    /**
     * Returns 0 here, so init inflates nothing unless a subclass overrides this; the library's
     * player returns its own standard layout.
     */
    public int getLayoutId() {
        return 0;
    }

    public GSYVideoManager getGsyVideoManager() {
        return GSYVideoManager.instance();
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public void setUp(String url, String title, View thumb, GSYSampleCallBack callBack) {
        this.url = url;
        this.callBack = callBack;
        titleTextView.setText(title);
        if (thumbImageView != null) removeView(thumbImageView);
        thumbImageView = thumb;
        if (thumb != null) addView(thumb, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startPlayLogic() {
        final MediaPlayer player = getGsyVideoManager().getPlayer();
        try {
            player.reset();
            player.setDataSource(url);
            player.setOnPreparedListener(mp -> {
                mp.start();
                if (thumbImageView != null) thumbImageView.setVisibility(GONE);
                if (callBack != null) callBack.onPrepared(url, titleTextView.getText());
            });
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("GSYVideoPlayer", "cannot play " + url, e);
        }
    }

    public void onVideoPause() {
        try {
            if (getGsyVideoManager().getPlayer().isPlaying()) getGsyVideoManager().getPlayer().pause();
        } catch (IllegalStateException ignored) {
        }
    }

    public void onVideoResume() {
        try {
            getGsyVideoManager().getPlayer().start();
        } catch (IllegalStateException ignored) {
        }
    }

    public void release() {
        getGsyVideoManager().getPlayer().reset();
    }

    /**
     * This only stretches this view to full height and records it as the full-window player,
     * whereas the library puts a new full-screen copy of the player into the window.
     */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        ViewGroup.LayoutParams params = getLayoutParams();
        normalHeight = params.height;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
        getGsyVideoManager().fullWindowPlayer = this;
    }

    public void exitWindowFullscreen() {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = normalHeight;
        setLayoutParams(params);
        getGsyVideoManager().fullWindowPlayer = null;
        if (callBack != null) callBack.onQuitFullscreen(url);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils, boolean actionBar, boolean statusBar) {
        boolean full = getGsyVideoManager().fullWindowPlayer == this;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !full) {
            startWindowFullscreen(activity, actionBar, statusBar);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && full) {
            exitWindowFullscreen();
        }
    }
}
