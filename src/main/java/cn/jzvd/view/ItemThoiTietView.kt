/*
 * Shows one forecast row. Each constructor inflates item_thoi_tiet into this LinearLayout.
 * showData then fills the row's text views and loads an image from a URL with Glide. showData must
 * run only after construction, because the synthetic view references resolve against the inflated
 * children.
 */
package cn.jzvd.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import cn.jzvd.R

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.item_thoi_tiet.view.*

class ItemThoiTietView : LinearLayout {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }
    private fun init() {
        // With a null root, the inflated layout's own root layout params are not applied. addView
        // gives it LinearLayout's default params instead.
        this.addView(View.inflate(this.context, R.layout.item_thoi_tiet, null))
    }

    @SuppressLint("SetTextI18n")
    fun showData(forecastDayText:String?, forecastDate:String?,
                 forecastLow:String?, forecastHigh:String?, forecastText:String?,
                 url:String?){
        forecastDayTextView.text = forecastDayText
        forecastDateTextView.text = forecastDate
        forecastLowTextView.text = forecastLow
        forecastHighTextView.text = forecastHigh
        forecastTextView.text = forecastText
        Glide.with(this.context).load(url).into(imageView)
    }
}
