/* Stand-in for the GSYVideoPlayer library's lock listener (see GSYVideoManager). */
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
