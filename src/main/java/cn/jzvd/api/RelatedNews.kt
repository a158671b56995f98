/*
 * Wraps a single Category block that Gson parses from JSON through a Fuel deserializer.
 */
package cn.jzvd.api

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import java.io.Serializable

data class RelatedNews(val block: Category) : Serializable {
    class Deserializer : ResponseDeserializable<RelatedNews> {
        override fun deserialize(content: String): RelatedNews? {
            // Expects the JSON object to hold a block key.
            return Gson().fromJson(content, RelatedNews::class.java)
        }
    }
}
