/*
 * Holds a group's id, name, optional description and code, parsed from a JSON body with a new Gson
 * on each call.
 */
package cn.jzvd.api

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class Nhom(val id: String, val name: String, val description: String?, val code: String) {
    class Deserializer : ResponseDeserializable<Nhom> {
        override fun deserialize(content: String): Nhom? = Gson().fromJson(content, Nhom::class.java)
    }
}
