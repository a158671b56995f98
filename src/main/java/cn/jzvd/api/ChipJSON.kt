/*
 * Same envelope shape as the category response, but its data list holds LiveStream entries decoded
 * by Gson.
 */
package cn.jzvd.api

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class ChipJSON(
    val errCode: Int,
    val errMsg: String,
    val data: List<LiveStream>
) {
    class Deserializer : ResponseDeserializable<ChipJSON> {
        override fun deserialize(content: String): ChipJSON {
            return Gson().fromJson(content, ChipJSON::class.java)
        }
    }
}
