/*
 * Stand-in for the slider library's slide (see SliderLayout): an image loaded with Glide, the
 * link it stands for, its titles and a click listener; subclasses lay them out. Its id and
 * bundle are taken, not kept: nothing here reads them.
 */
package com.glide.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;

public abstract class BaseSliderView {
    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context mContext;
    private String url;
    private String linkUrl;
    protected final StringBuilder description = new StringBuilder();
    protected String timeago;
    private int backgroundColor;
    private boolean progressBarVisible;
    private OnSliderClickListener onSliderClickListener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url, String linkUrl) {
        this.url = url;
        this.linkUrl = linkUrl;
        return this;
    }

    public BaseSliderView description(String... titles) {
        for (String title : titles) {
            if (title == null || title.isEmpty()) continue;
            if (description.length() > 0) description.append('\n');
            description.append(title);
        }
        return this;
    }

    public BaseSliderView timeago(String timeago) {
        this.timeago = timeago;
        return this;
    }

    public BaseSliderView id(String id) {
        return this;
    }

    public BaseSliderView setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public BaseSliderView setProgressBarVisible(boolean visible) {
        progressBarVisible = visible;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        onSliderClickListener = listener;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        return this;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /** The image behind a progress bar, which goes once the image is asked for. */
    protected void bindImage(FrameLayout frame) {
        frame.setBackgroundColor(backgroundColor);
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(imageView);
        if (progressBarVisible) frame.addView(new ProgressBar(mContext));
        Glide.with(mContext).load(url).into(imageView);
        frame.setOnClickListener(v -> {
            if (onSliderClickListener != null) onSliderClickListener.onSliderClick(this);
        });
    }

    public abstract View getView();
}
