/*
 * Envelope of code, message and a HomeData list; the nested Deserializer lets Fuel turn body text
 * into it via Gson.
 */
package cn.jzvd.api

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class HomeJSON(
    val errCode: Int,
    val errMsg: String,
    val data: List<HomeData>
) {
    class Deserializer : ResponseDeserializable<HomeJSON> {
        override fun deserialize(content: String): HomeJSON {
            return Gson().fromJson(content, HomeJSON::class.java)
        }
    }
}
