/*
 * Holds one news item parsed from JSON, with its category, related items, location, subtitles and
 * params nested inside. It is marked Serializable for Java serialization, and its Deserializer
 * lets a Fuel request turn a response body into it.
 */
package cn.jzvd.api

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import java.io.Serializable

data class TinTuc(
        val id: String,
        val image: String,
        val name: String,
        val description: String,
        val content: String?,
        val creator: String,
        val created_at: String,
        val published_at: String,
        val status: String,
        val hot: String,
        val views: String,
        val url: String,
        val timeago: String,
        val category: SubCategory,
        val relates: List<RelatedNews>?,
        val file: String,
        val location: Location,
        val subtitle: List<Subtitle>,
        val params: ParamsData,
        val api_url: String,
        val type: String
) : Serializable {

        class Deserializer : ResponseDeserializable<TinTuc> {
                override fun deserialize(content: String): TinTuc? {
                        // A new Gson is built on every call, and malformed JSON throws instead of
                        // returning null.
                        return Gson().fromJson(content, TinTuc::class.java)
                }
        }

}
