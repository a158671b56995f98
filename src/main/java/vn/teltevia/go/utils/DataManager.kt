/*
 * Process-wide holder of a sync clock. SetLastSyncDate records a sync timestamp, and
 * GetCurrentDateByDiffSyncAndLastSync estimates the current time by adding the seconds elapsed
 * since app start to that timestamp. Until the first sync, both fields hold the start time.
 */
package vn.teltevia.go.utils

import android.annotation.SuppressLint
import android.content.Context
import cn.jzvd.GetSecondsDiffFromOldAndNewDate
import cn.jzvd.GetTodayDateString
import cn.jzvd.api.APIType
import cn.jzvd.api.ScheduleData
import cn.jzvd.api.SubAPIType
import com.github.kittinunf.fuel.core.FuelError
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@SuppressLint("StaticFieldLeak")
object DataManager {
    lateinit var mConText : Context

    var last_sync_time_string : String = ""
    var last_sync_date : Date

    var app_start_date : Date

    init {
        last_sync_time_string = GetTodayDateString()
        last_sync_date = Date() //Ban đầu
        app_start_date = Date()
    }

    /**
     * The string must match "yyyy-MM-dd HH:mm:ss", because SimpleDateFormat.parse throws
     * ParseException otherwise.
     */
    fun SetLastSyncDate(time_string : String){
        last_sync_time_string = time_string

        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        last_sync_date = dateFormat.parse(last_sync_time_string)
    }

    /**
     * Elapsed time is counted from app_start_date, not from the sync. With a sync at 10:00:00 and
     * 90 seconds since start, it returns 10:01:30.
     */
    fun GetCurrentDateByDiffSyncAndLastSync() : Date{
        val seconds_from_start_date = GetSecondsDiffFromOldAndNewDate(app_start_date, Date())

        val cal = Calendar.getInstance()
        cal.time = last_sync_date
        cal.add(Calendar.SECOND, seconds_from_start_date.toInt())
        return cal.time
    }

    fun DisplayJSONRequestError(error : FuelError){
    }

    fun getLinkTest(api_type : APIType, sub_api_type : SubAPIType, schedule_data: ScheduleData, request_method: String = "GET"): String {
        var service_url = ""
        if(IS_USING_SECURED_SCHEME)
        {
            service_url = "https://"
        }else{
            service_url = "http://"
        }
        return service_url
    }

}
