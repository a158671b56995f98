/*
 * Holds a response envelope of error code, message and a Category list, which Fuel builds from the
 * body text through Gson.
 */
package cn.jzvd.api

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class CategoryJSON(
    val errCode: Int,
    val errMsg: String,
    val data: List<Category>
) {
    class Deserializer : ResponseDeserializable<CategoryJSON> {
        override fun deserialize(content: String): CategoryJSON {
            return Gson().fromJson(content, CategoryJSON::class.java)
        }
    }
}
