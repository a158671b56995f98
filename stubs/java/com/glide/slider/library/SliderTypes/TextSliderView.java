/* Stand-in for the slider library's slide with texts (see SliderLayout): the image with its titles and time. */
package com.glide.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextSliderView extends BaseSliderView {
    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        FrameLayout frame = new FrameLayout(mContext);
        bindImage(frame);
        LinearLayout texts = new LinearLayout(mContext);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setBackgroundColor(0x99000000);
        texts.setPadding(16, 8, 16, 8);
        for (String text : new String[]{description.toString(), timeago}) {
            TextView view = new TextView(mContext);
            view.setTextColor(Color.WHITE);
            view.setText(text);
            texts.addView(view);
        }
        frame.addView(texts, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return frame;
    }
}
