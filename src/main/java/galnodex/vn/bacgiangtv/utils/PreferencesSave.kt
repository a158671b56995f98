/*
 * Stores app data as strings through PreferencesUtils under fixed or formatted keys, always
 * passing DataManager.mConText as the context, so that context must be set before any call.
 * Setters turn objects into JSON with Gson, and getters parse it back into the same type. Smil
 * content is saved and read as a raw string with no parsing.
 */
package galnodex.vn.bacgiangtv.utils

import cn.jzvd.api.LichPhatSongJSON
import cn.jzvd.api.LiveStreamJSON
import cn.jzvd.api.Location
import cn.jzvd.model.CaptionData

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import vn.teltevia.go.utils.DataManager

object PreferencesSave {
    private val PREF_LOCATION = "location"
    private val PREF_CAPTION = "caption"
    private val LIVE_STREAM_JSON = "live_stream_json"
    /**
     * The first %s is the date and the second is the channel, so date "d" with selected "1" gives
     * the key "lich_phat_video_d_channel_1.json". It is a preferences key, not a file path.
     */
    private val LICH_PHAT_SONG_VIDEO_FILE_FORMAT = "lich_phat_video_%s_channel_%s.json"
    val LS_M3U8_VIDEO_CHANNEL_FILE_NAME_FORMAT = "video_ls_channel_%s.txt"
    fun getLiveStreamJSON(): LiveStreamJSON? {
        val jsonString = PreferencesUtils.getString(DataManager.mConText, LIVE_STREAM_JSON, "")
        // With the "" default, an absent key still reaches Gson, and Gson returns null for empty
        // input, so a missing value comes back as null.
        jsonString?.let {
            return Gson().fromJson(it, LiveStreamJSON::class.java)

        } ?: return null
    }

    fun setLiveStreamJSON(liveStreamJSON: String) {
        PreferencesUtils.putString(
            DataManager.mConText, LIVE_STREAM_JSON,
            liveStreamJSON
        )
    }

    fun getLichPhatSongJSON(date: String, selected: String): LichPhatSongJSON? {
        // The getter and setter build the key the same way, so both must get the same date and
        // selected strings.
        val key = String.format(LICH_PHAT_SONG_VIDEO_FILE_FORMAT, date, selected)
        val jsonString = PreferencesUtils.getString(DataManager.mConText, key, "")
        jsonString?.let {
            return Gson().fromJson(it, LichPhatSongJSON::class.java)

        } ?: return null
    }

    fun setLichPhatSongJSON(liveStreamJSON: LichPhatSongJSON, date: String, selected: String) {
        val key = String.format(LICH_PHAT_SONG_VIDEO_FILE_FORMAT, date, selected)
        PreferencesUtils.putString(DataManager.mConText, key, Gson().toJson(liveStreamJSON))
    }

    fun getSmilContent(chanel: String): String? {
        val key = String.format(LS_M3U8_VIDEO_CHANNEL_FILE_NAME_FORMAT, chanel)
        // An absent channel yields the "" default rather than null.
        return PreferencesUtils.getString(DataManager.mConText, key, "")
    }

    fun setSmilContent(chanel: String, data: String) {
        val key = String.format(LS_M3U8_VIDEO_CHANNEL_FILE_NAME_FORMAT, chanel)
        PreferencesUtils.putString(DataManager.mConText, key, data)
    }

    fun setLocation(location: Location?) {

        if (location == null) {
            // Writing null under the key is what makes getLocation return null on the next read.
            PreferencesUtils.putString(DataManager.mConText, PREF_LOCATION, null)
        } else {
            PreferencesUtils.putString(DataManager.mConText, PREF_LOCATION, Gson().toJson(location))
        }
    }

    fun getLocation(): Location? {
        return if (PreferencesUtils.getString(DataManager.mConText, PREF_LOCATION, null) == null) {
            null
        } else {
            Gson().fromJson(
                PreferencesUtils.getString(DataManager.mConText, PREF_LOCATION, null),
                Location::class.java
            )
        }
    }

    fun setCaption(captionDatas: List<CaptionData>?) {

        if (captionDatas == null) {
            PreferencesUtils.putString(DataManager.mConText, PREF_CAPTION, null)
        } else {
            PreferencesUtils.putString(
                DataManager.mConText,
                PREF_CAPTION,
                Gson().toJson(captionDatas)
            )
        }
    }

    fun getCaption(): List<CaptionData>? {
        // The stored string is read once here for the null test and again below for parsing.
        return if (PreferencesUtils.getString(DataManager.mConText, PREF_CAPTION, null) == null)
            null
        else {
            // Malformed JSON is caught and returns null rather than crashing. The TypeToken keeps
            // the List element type, which would otherwise be erased at runtime.
            try {
                val gson = GsonBuilder().setPrettyPrinting().create()
                println("=== List from JSON ===")
                gson.fromJson<List<CaptionData>>(
                    PreferencesUtils.getString(DataManager.mConText, PREF_CAPTION, null),
                    object : TypeToken<List<CaptionData>>() {}.type
                )
            } catch (_: Exception) {
                null
            }
        }
    }

    /**
     * Reified T lets the anonymous TypeToken capture the full generic type, such as
     * List<CaptionData>, without the caller building the token.
     */
    private inline fun <reified T> Gson.fromJson(json: String): T {
        return this.fromJson<T>(json, object : TypeToken<T>() {}.type)
    }
}
