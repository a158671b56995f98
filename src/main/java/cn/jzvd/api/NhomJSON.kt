/*
 * Models an error code, an error message and a list of Nhom groups read from one JSON response.
 */
package cn.jzvd.api

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class NhomJSON(val errCode: Int, val errMsg: String, val data: List<Nhom>) {
    class Deserializer : ResponseDeserializable<NhomJSON> {
        /**
         * Gson parses the nested Nhom items directly, so Nhom.Deserializer is not involved here.
         */
        override fun deserialize(content: String): NhomJSON? = Gson().fromJson(content, NhomJSON::class.java)
    }
}
