/*
 * Models a JSON reply that carries an error code, an optional message and an optional URL.
 */
package cn.jzvd.api

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class OTTJSON(val errCode: Int, val errMsg: String?, val url: String?) {
    class Deserializer : ResponseDeserializable<OTTJSON> {
        override fun deserialize(content: String): OTTJSON? {
            // Gson matches JSON keys to the property names exactly as written.
            return Gson().fromJson(content, OTTJSON::class.java)
        }
    }
}
