/*
 * Holds one live stream's name, channel, source and type, and builds it from a JSON response body
 * with Gson for Fuel.
 */
package cn.jzvd.api

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class LiveStream(val name: String, val channel: String, val src: String, val type: String) {
    class Deserializer : ResponseDeserializable<LiveStream> {
        override fun deserialize(content: String): LiveStream? = Gson().fromJson(content, LiveStream::class.java)
    }
}
