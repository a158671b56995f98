/*
 * Holds one nullable icon string; its Deserializer parses a Fuel response body with Gson into a
 * Main object.
 */
package cn.jzvd.api

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class Weather(val icon: String?
) {
    class Deserializer: ResponseDeserializable<Main> {
        override fun deserialize(content: String) = Gson().fromJson(content, Main::class.java)
    }
}
