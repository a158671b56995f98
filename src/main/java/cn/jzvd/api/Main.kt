/*
 * Reads an optional temperature from a JSON body with Gson, so temp stays null when that field is
 * absent.
 */
package cn.jzvd.api

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class Main(val temp: Double?) {
    class Deserializer : ResponseDeserializable<Main> {
        override fun deserialize(content: String): Main? = Gson().fromJson(content, Main::class.java)
    }
}
