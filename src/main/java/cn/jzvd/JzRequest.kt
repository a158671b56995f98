/*
 * Fetches two kinds of remote data over HTTP with Fuel and shows each in a DialogPlus sheet: a
 * list of entries through AmThucAdapter, or a weather card filled into a fixed layout. Each
 * request function first shows the one shared progress dialog, and its asynchronous callback hides
 * it before looking at the result. A failed request or failed parse ends silently once the spinner
 * is hidden, with no sheet shown.
 */
package cn.jzvd

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import cn.jzvd.adapter.AmThucAdapter
import cn.jzvd.api.ThoiTietJSON
import cn.jzvd.api.TinTucJSON
import cn.jzvd.view.ItemThoiTietView

import com.bumptech.glide.Glide
import com.github.kittinunf.fuel.httpGet
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

import java.util.Date

fun requestGetAmThucData(context: Context, type: String) {
    showProgressDialog(context, "Đang tải dữ liệu!")
    // Asks for page 1 with 20 entries for today's date string and the given type, then lists them
    // in a fixed-height sheet whose item listener dismisses it.
    ApiUrl.getTinTucList(1, 20, GetDateStringFromDate(Date()), "", 0, type)
        .httpGet().responseObject(TinTucJSON.Deserializer()) { _, _, result ->
            hideProgressDialog()
            // Fuel's Result destructures into value and error, and only one of them is set, so the
            // non-null assertion below holds whenever error is null.
            val (json, error) = result
            if (error == null) {
                json!!
                if (json.errCode != 0) {
                    val am_thuc_data = json.data
                    val myAdapter = AmThucAdapter(context, am_thuc_data)
                    val mDialog = DialogPlus.newDialog(context)
                        .setAdapter(myAdapter)
                        .setOnItemClickListener { dialog, _, _, _ -> dialog.dismiss() }
                        .setContentHeight(context.resources.getDimensionPixelSize(R.dimen.bottom_sheet_height))
                        .setExpanded(false)
                        .create()
                    mDialog.show()
                }
            }
        }
}

fun requestGetThoiTietData(context: Context, location: String) {
    showProgressDialog(context, "Đang tải dữ liệu!")
    // Fetches weather for the location and fills thoi_tiet_layout with current conditions plus
    // four forecast rows.
    ApiUrl.getThoiTiet(location)
        .httpGet().responseObject(ThoiTietJSON.Deserializer()) { _, _, result ->
            hideProgressDialog()
            val (json, error) = result
            if (error == null) {
                json!!
                if (json.errCode != 0) {
                    val weather_data = json.weather_data
                    val mDialog = DialogPlus.newDialog(context)
                        .setContentHolder(ViewHolder(R.layout.thoi_tiet_layout))
                        .setExpanded(false)
                        .create()
                    mDialog.show()
                    Glide.with(context)
                        .load(weather_data.conditionIcon)
                        .into(mDialog.holderView.findViewById<ImageView>(R.id.conditionIconIv))
                    // Views are looked up through holderView, the inflated thoi_tiet_layout, so
                    // each id used here must exist in that layout or the lookup yields null and
                    // the assignment throws.
                    mDialog.holderView.findViewById<TextView>(R.id.AddressTv).text = weather_data.Address
                    mDialog.holderView.findViewById<TextView>(R.id.conditionTextTv).text = weather_data.conditionText
                    mDialog.holderView.findViewById<TextView>(R.id.WindChillTv).text = weather_data.WindChill
                    mDialog.holderView.findViewById<TextView>(R.id.WindDirectionTv).text = weather_data.WindDirection
                    mDialog.holderView.findViewById<TextView>(R.id.WindSpeedTv).text = weather_data.WindSpeed
                    mDialog.holderView.findViewById<TextView>(R.id.AtmosphereHumidityTv).text = weather_data.AtmosphereHumidity
                    // Each ItemThoiTietView takes one day's six forecast fields, and views 1 to 4
                    // take the numbered fields of the same index.
                    mDialog.holderView.findViewById<ItemThoiTietView>(R.id.itemThoiTietView1).showData(weather_data.forecastDay1, weather_data.forecastDate1, weather_data.forecastLow1, weather_data.forecastHigh1, weather_data.forecastText1, weather_data.forecastIcon1)
                    mDialog.holderView.findViewById<ItemThoiTietView>(R.id.itemThoiTietView2).showData(weather_data.forecastDay2, weather_data.forecastDate2, weather_data.forecastLow2, weather_data.forecastHigh2, weather_data.forecastText2, weather_data.forecastIcon2)
                    mDialog.holderView.findViewById<ItemThoiTietView>(R.id.itemThoiTietView3).showData(weather_data.forecastDay3, weather_data.forecastDate3, weather_data.forecastLow3, weather_data.forecastHigh3, weather_data.forecastText3, weather_data.forecastIcon3)
                    mDialog.holderView.findViewById<ItemThoiTietView>(R.id.itemThoiTietView4).showData(weather_data.forecastDay4, weather_data.forecastDate4, weather_data.forecastLow4, weather_data.forecastHigh4, weather_data.forecastText4, weather_data.forecastIcon4)
                }
            }
        }
}

/**
 * One shared ProgressDialog, made again for each screen that shows it, as an earlier screen's
 * window may be gone, and reused while that screen asks again.
 */
private var dialog: ProgressDialog? = null
/**
 * The dialog is reused only while its owner is this very context object; a context that is not an
 * Activity never becomes owner, so each call with one hides the old dialog and builds a new one.
 * Exceptions from building or showing are swallowed.
 */
fun showProgressDialog(context: Context, message: String) {
    try {
        if (dialog == null || dialog!!.ownerActivity !== context) {
            hideProgressDialog()
            dialog = ProgressDialog(context)
            if (context is Activity) dialog!!.setOwnerActivity(context)
        }
        dialog!!.setMessage(message)
        dialog!!.show()
    } catch (ignored: Exception) {
    }
}
/**
 * Only dismisses and keeps the reference, so a later show from the same Activity reuses the same
 * dialog.
 */
fun hideProgressDialog() {
    try {
        if (dialog != null) if (dialog!!.isShowing) dialog!!.dismiss()
    } catch (ignored: Exception) {
    }
}
