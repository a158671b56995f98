/*
 * Stand-in for the GSYVideoPlayer library's GSYVideoManager (not served by any reachable
 * registry). The real library is a video renderer; this one hands playback on to a single
 * android.media.MediaPlayer shared by every player view, as the library keeps one video at a time.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private final MediaPlayer player = new MediaPlayer();
    public StandardGSYVideoPlayer fullWindowPlayer;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /** Stops and clears the one player. */
    public static void releaseAllVideos() {
        INSTANCE.player.reset();
    }

    /** Leaves the full-window mode if a player is in it; true when it did. */
    public static boolean backFromWindowFull(Context context) {
        StandardGSYVideoPlayer full = INSTANCE.fullWindowPlayer;
        if (full == null) return false;
        full.exitWindowFullscreen();
        return true;
    }
}
