/* Stand-in for the slider library's dot indicator (see SliderLayout): one dot a slide. */
package com.glide.slider.library.Indicators;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class PagerIndicator extends LinearLayout {
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;
    private int selected;

    public PagerIndicator(Context context) {
        super(context);
        setPadding(8, 8, 8, 8);
    }

    public void setDefaultIndicatorColor(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        select(selected);
    }

    public void setCount(int count, int selected) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            // The dots in this stub are plain 16-pixel squares filled with a color, where the
            // library draws shaped indicator drawables.
            LayoutParams params = new LayoutParams(16, 16);
            params.setMargins(4, 0, 4, 0);
            addView(dot, params);
        }
        select(selected);
    }

    public void select(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == position ? selectedColor : unselectedColor);
        }
    }
}
