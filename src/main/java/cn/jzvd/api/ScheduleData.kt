/*
 * Describes one schedule entry parsed from JSON, with an item id, codes, program text, duration
 * and a live flag.
 */
package cn.jzvd.api

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class ScheduleData(val item_id: String, val sync: Int,
                        val code: String, val frame: String, val program: String,
                        val description: String, val duration: Int, val live: Boolean) {
    class Deserializer : ResponseDeserializable<ScheduleData> {
        override fun deserialize(content: String): ScheduleData? {
            // The property names double as the JSON keys that Gson reads.
            return Gson().fromJson(content, ScheduleData::class.java)
        }
    }
}
