/*
 * Flat reply with error fields plus nullable schedule fields, decoded by Gson.
 */
package cn.jzvd.api

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class LichPhatSongJSON(
    val errCode: Int,
    val errMsg: String,
    val schedule_id: Int?,
    val dateplay: String?,
    val current_time: String?,
    val type: String?,
    val channel: String?,
    val schedule_data: List<ScheduleData>?
) {

    class Deserializer : ResponseDeserializable<LichPhatSongJSON> {
        override fun deserialize(content: String): LichPhatSongJSON {
            // Gson ignores Kotlin nullability, so errCode becomes 0 and errMsg null when the body
            // omits them.
            return Gson().fromJson(content, LichPhatSongJSON::class.java)
        }
    }
}
