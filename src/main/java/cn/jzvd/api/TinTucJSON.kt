/*
 * Parses a Fuel response body with Gson into an error code, message and TinTuc list.
 */
package cn.jzvd.api

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

data class TinTucJSON(val errCode:Int,val errMsg:String,
                      val data:List<TinTuc>){
    class Deserializer : ResponseDeserializable<TinTucJSON> {
        override fun deserialize(content: String) = Gson().fromJson(content, TinTucJSON::class.java)
    }
}
