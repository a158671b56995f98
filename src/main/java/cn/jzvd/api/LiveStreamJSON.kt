/*
 * Models an error code, an error message and a list of LiveStream items read from one JSON
 * response.
 */
package cn.jzvd.api

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class LiveStreamJSON(val errCode: Int, val errMsg: String, val data: List<LiveStream>) {
    class Deserializer : ResponseDeserializable<LiveStreamJSON> {
        /**
         * Gson builds each nested LiveStream itself, so LiveStream.Deserializer plays no part in
         * this parse.
         */
        override fun deserialize(content: String): LiveStreamJSON? = Gson().fromJson(content, LiveStreamJSON::class.java)
    }
}
