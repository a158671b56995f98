/*
 * Stand-in for the Glide image slider library (com.glide.slider.library, not served by any
 * reachable registry): a ViewPager of slides with a dot indicator that moves to the next slide
 * every duration, built in code.
 */
package com.glide.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.glide.slider.library.Indicators.PagerIndicator;
import com.glide.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends RelativeLayout {
    /**
     * Only Default exists in this stub, and setPresetTransformer ignores its argument and clears
     * the page transformer, while the library offers many named transformers and applies the one
     * chosen.
     */
    public enum Transformer { Default }

    /**
     * The library has more presets, including left and top positions; here any value other than
     * Right_Bottom puts the dots at the bottom center.
     */
    public enum PresetIndicators { Center_Bottom, Right_Bottom }

    private final List<BaseSliderView> sliders = new ArrayList<>();
    private final ViewPager viewPager;
    private final PagerIndicator pagerIndicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long duration = 4000;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = sliders.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (sliders.size() > 1) viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % sliders.size());
            handler.postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pagerIndicator = new PagerIndicator(context);
        addView(pagerIndicator);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pagerIndicator.select(position);
            }
        });
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        adapter.notifyDataSetChanged();
        pagerIndicator.setCount(sliders.size(), viewPager.getCurrentItem());
    }

    public void removeAllSliders() {
        sliders.clear();
        adapter.notifyDataSetChanged();
        pagerIndicator.setCount(0, 0);
    }

    public void setPresetTransformer(Transformer transformer) {
        viewPager.setPageTransformer(false, null);
    }

    public void setPresetIndicator(PresetIndicators preset) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(preset == PresetIndicators.Right_Bottom ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
        pagerIndicator.setLayoutParams(params);
        pagerIndicator.setGravity(Gravity.CENTER);
    }

    /** Starts moving to the next slide every duration milliseconds. */
    public void setDuration(long duration) {
        this.duration = duration;
        handler.removeCallbacks(next);
        handler.postDelayed(next, duration);
    }

    public PagerIndicator getPagerIndicator() {
        return pagerIndicator;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
