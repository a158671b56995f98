/*
 * Maps a JSON weather response into typed fields, which a Fuel request can build through the
 * nested Deserializer.
 */
package cn.jzvd.api

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class ThoiTietJSON(
        val errCode: Int,
        val errMsg: String,
        val weather_data: ThoiTiet
) {
        class Deserializer : ResponseDeserializable<ThoiTietJSON> {
                override fun deserialize(content: String): ThoiTietJSON? {
                        // Gson fills fields by reflection, so a missing key leaves a non-null
                        // property null.
                        return Gson().fromJson(content, ThoiTietJSON::class.java)
                }
        }
}
