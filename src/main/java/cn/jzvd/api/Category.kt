/*
 * Models a category parsed from JSON, which can nest child categories in subdata and hold TinTuc
 * entries in items.
 */
package cn.jzvd.api

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import java.io.Serializable

data class Category(
        val id: String,
        val name: String,
        val status: String,
        val image: String,
        val type: String,
        val url: String,
        val subdata: List<Category>,
        val items: List<TinTuc>,
        val style: Int,
        val api_url: String
) : Serializable {

    class Deserializer : ResponseDeserializable<Category> {
        /**
         * Gson fills fields by reflection, so a key missing from the JSON leaves a non-null
         * property null.
         */
        override fun deserialize(content: String): Category? = Gson().fromJson<Category>(content, Category::class.java)
    }


}
