/*
 * Collects app-wide helpers: date strings built from Calendar fields with zero padding, URL size
 * substitution, dp and pixel conversion from the display metrics, WebView setup and money
 * formatting. Several date helpers build on GetDoubleCharacterForNumber, and IsTwoDateSameDay
 * compares strings from GetDateStringFromDate. configWebView and onFileChooserResult share
 * fileChooserCallback. The WebChromeClient stores the page's callback and launches a chooser with
 * FILECHOOSER_RESULTCODE, and the activity must later pass its result to onFileChooserResult,
 * which answers and clears it. A new file request made before that replaces the stored callback.
 */
package cn.jzvd

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar
import java.util.Date
import java.util.Random
import java.util.concurrent.TimeUnit

import kotlin.ranges.IntRange

//region Date


private val FILECHOOSER_RESULTCODE = 1
// The page's file chooser that waits for its answer, which onFileChooserResult gives.
private var fileChooserCallback: ValueCallback<Array<Uri>>? = null

// Pads a single-digit leading component with a zero, e.g. "9:30" -> "09:30"
fun ModifyDateFrameIfNeeded(frame: String): String
{
    // A frame without ':' throws on components[1]. When padding, anything after a second ':' is
    // dropped, so "9:30:15" gives "09:30", while frames with a two-digit first part come back
    // unchanged.
    val components = frame.split(":")

    if (components[0].length == 1)
    {
        return String.format("0%s:%s", components[0], components[1])
    }

    return frame
}

fun GetDateStringFromDate(date: Date, date_format: String = "yyyy-MM-dd"): String
{
    // Calendar.getInstance uses the default time zone, so the day parts depend on the device zone.
    // The output is always year-MM-dd with padded month and day.
    val calendar = Calendar.getInstance()

    calendar.setTime(date)

    val year = calendar.get(Calendar.YEAR)
    // Calendar.MONTH is zero-based, hence the + 1.
    val month = calendar.get(Calendar.MONTH) + 1
    val day = calendar.get(Calendar.DAY_OF_MONTH)

    return String.format("%s-%s-%s", "${year}",
            GetDoubleCharacterForNumber(month),GetDoubleCharacterForNumber(day))
}

fun GetFullDateStringFromDate(date: Date): String
{
    val calendar = Calendar.getInstance()

    calendar.setTime(date)

    val year = calendar.get(Calendar.YEAR)
    val month = calendar.get(Calendar.MONTH) + 1
    val day = calendar.get(Calendar.DAY_OF_MONTH)
    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, the range getDayOfWeekString maps.
    val day_of_week = getDayOfWeekString(calendar.get(Calendar.DAY_OF_WEEK))


    // Day comes first, so day 5 of month 3 gives "05/03/" followed by the year, which is then
    // prefixed with the weekday name and a fixed label.
    val date_string = String.format("%s/%s/%s", GetDoubleCharacterForNumber(day),GetDoubleCharacterForNumber(month),"${year}")

    return "${day_of_week}, Ngày ${date_string}"
}

fun getDayOfWeekString(day_of_week: Int): String
{
    when (day_of_week)
    {
        1 -> return "Chủ Nhật"
        2 -> return "Thứ Hai"
        3 -> return "Thứ Ba"
        4 -> return "Thứ Tư"
        5 -> return "Thứ Năm"
        6 -> return "Thứ Sáu"
        7 -> return "Thứ Bảy"
    }

    // Numbers outside 1..7 fall through to a generic label that carries the raw number.
    return "Thứ ${day_of_week}"
}

fun GetDoubleCharacterForNumber(number: Int): String
{
    // Only numbers below 10 are padded: 7 gives "07" and 12 gives "12".
    if (number < 10)
    {
        return "0${number}"
    }

    return "${number}"
}

fun GetTodayDateString(): String
{
    return GetDateStringFromDate(Date())
}

//"2018-07-09 00:00"
//"2018-07-09 | 00:00" or "2018-07-09  |  00:00"
fun GetFormattedDateTimeString(source: String, is_brief: Boolean = false): String
{
    // Expects a date part, a single space and an H:M time, and any time part beyond minutes is
    // dropped. For example, "D 13:45:10" gives "D | 13:45" when brief, and has two spaces on each
    // side of the bar otherwise.
    val components = source.split(" ")
    val time = components[1].split(":")

    if (is_brief)
    {
        return String.format("%s | %s:%s", components[0], time[0], time[1])
    }

    return String.format("%s  |  %s:%s", components[0], time[0], time[1])
}


//endregion

//region URL

fun ReplaceUrlDefaultSizeToScreenSize16x9(url_string: String, context: Context): String
{
    val screen_width = GetScreenWidthInPixels(context)

    // The integer width times 9 is divided as a float and rounded. A width of 1080 gives 9720 / 16
    // = 607.5, plus 0.5, so the size becomes "1080x608".
    val height = (screen_width * 9 / 16f + 0.5f).toInt()

    val size = String.format("%dx%d", screen_width, height)

    // Every occurrence of the placeholder size is replaced, and a URL without it is returned as
    // is.
    return url_string.replace("100x100", size)
}

fun ReplaceUrlDefaultSizeToSize(url_string: String, width: Int = 640, height: Int = 360): String
{
    // With the defaults, "100x100" becomes "640x360".
    val size = String.format("%dx%d", width, height)

    return url_string.replace("100x100", size)
}

//endregion


fun IsTwoDateSameDay(first_date: Date, second_date: Date): Boolean
{
    val first_date_string = GetDateStringFromDate(first_date)
    val second_date_string = GetDateStringFromDate(second_date)

    // The same day means the same year-month-day in the default time zone, so the times are
    // ignored.
    return first_date_string == second_date_string
}




fun GetDPSToPixelScale(context: Context): Float
{
    return context.getResources().getDisplayMetrics().density
}

fun GetDPSFromPixel(pixel: Int, context: Context): Int
{
    val density = GetDPSToPixelScale(context)

    // Divides by density, converting pixels to dp, e.g. 200 at density 2.0 gives 100.
    return (pixel / density + 0.5f).toInt()
}

fun GetScreenWidthInPixels(context: Context): Int
{
    return context.getResources().getDisplayMetrics().widthPixels
}

fun GetScreenHeightInDPS(context: Context): Int
{
    val screen_height_pixels = context.getResources().getDisplayMetrics().heightPixels

    // For example, 1920 pixels at density 3.0 give 640 dp.
    return GetDPSFromPixel(screen_height_pixels, context)
}


fun GetSecondsDiffFromOldAndNewDate(old_date: Date, new_date: Date): Long
{
    val diff = new_date.time - old_date.time

    // toSeconds truncates toward zero, so 1999 ms gives 1. An old_date later than new_date gives a
    // negative count.
    return TimeUnit.MILLISECONDS.toSeconds(diff)
}


//region webview
@SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
fun configWebView(context: Context?, urlString: String, webView: WebView)
{
    webView.setVisibility(View.VISIBLE)

    webView.setVerticalScrollBarEnabled(false)

    // Get settings
    val settings = webView.getSettings()

    // Enable access to application files
    settings.setAllowFileAccess(true)

    // Keep JavaScript in file URLs from reading other file URLs
    settings.setAllowFileAccessFromFileURLs(false)
    settings.setAllowUniversalAccessFromFileURLs(false)

    // Enable Javascript
    settings.setJavaScriptEnabled(true)

    // Disable safe browsing
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
        settings.setSafeBrowsingEnabled(false)
    }

    // Enable opening of extra windows
    settings.setJavaScriptCanOpenWindowsAutomatically(true)

    // Allow playing videos without need for interaction on phone
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
    {
        settings.setMediaPlaybackRequiresUserGesture(false)
    }

    // Disable cache
    settings.setAppCacheEnabled(false)
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE)

    // Assign client for extra modifications
    webView.setWebChromeClient(object : WebChromeClient()
    {
        override fun onShowFileChooser(
                view: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
        ): Boolean
        {
            // Asks for one openable file of any MIME type.
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.setType("*/*")
            // Overwrites any callback still pending. The context must be an AppCompatActivity or
            // the cast below throws, and that activity's onActivityResult must route the result to
            // onFileChooserResult.
            fileChooserCallback = filePathCallback
            (context as AppCompatActivity).startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE)
            // Returning true commits to answering filePathCallback, which onFileChooserResult does.
            return true
        }
    })

    // Open new urls inside the webview
    webView.setWebViewClient(object : WebViewClient()
    {
        // This overload exists only from Lollipop on. Older releases call the string-URL overload,
        // which this client does not override.
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
        ): Boolean
        {
            // Loads the URL itself, so true tells the WebView not to load it a second time.
            view.loadUrl(request.url.toString())
            return true
        }
    })

    // Load web
    webView.loadUrl(urlString)
}

/**
 * Answers the page's file chooser with the file picked, or with none; the screen's
 * onActivityResult calls it.
 */
fun onFileChooserResult(requestCode: Int, resultCode: Int, data: Intent?)
{
    if (requestCode != FILECHOOSER_RESULTCODE) return
    // A cancelled chooser or a result without data gives null, which tells the WebView that no
    // file was chosen.
    val picked = if (resultCode == Activity.RESULT_OK && data?.data != null) arrayOf(data.data!!) else null
    fileChooserCallback?.onReceiveValue(picked)
    // Clearing the callback makes a repeated result for the same request code do nothing.
    fileChooserCallback = null
}

//endregion

public fun IntRange.random(): Int =
        Random().nextInt((endInclusive + 1) - start) +  start


fun formatFullMoney(d: Long): String {

    val symbols = DecimalFormatSymbols()

    // The separators are set explicitly so the output does not follow the device locale.
    symbols.decimalSeparator = '.'
    symbols.groupingSeparator = ','

    // Groups digits by threes with commas and no fraction, so 1234567 gives "1,234,567".
    val myFormatter = DecimalFormat("###,###,###,###,###", symbols)
    return myFormatter.format(d)
}
