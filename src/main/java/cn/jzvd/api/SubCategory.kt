/*
 * Pairs a sub-category id with its name, parsed from JSON by Gson through a Fuel deserializer.
 */
package cn.jzvd.api

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import java.io.Serializable

data class SubCategory(val id:String,val name:String):Serializable {
    class Deserializer : ResponseDeserializable<SubCategory> {
        override fun deserialize(content: String): SubCategory? {
            return Gson().fromJson(content, SubCategory::class.java)
        }
    }
}
