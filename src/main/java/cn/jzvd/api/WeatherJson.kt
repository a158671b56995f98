/*
 * Parses a Fuel response body with Gson into a name, a Main object and a list of Weather entries.
 */
package cn.jzvd.api

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class WeatherJson(
        val name: String,
        val main: Main,
        val weather: List<Weather>
) {
    class Deserializer : ResponseDeserializable<WeatherJson> {
        override fun deserialize(content: String) = Gson().fromJson(content, WeatherJson::class.java)
    }
}
