/*
 * Holds a weather report as flat nullable string fields and builds it from a JSON body with Gson,
 * so Fuel can hand back a typed result. The four forecast days are kept as separate fields with
 * suffixes 1 to 4 rather than as a list.
 */
package cn.jzvd.api

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

/**
 * Gson matches JSON keys to these property names exactly, case included, so a key spelled
 * differently stays null.
 */
data class ThoiTiet (
        val forecastCode3: String?,
        val AtmosphereHumidity: String?,
        val WindDirection: String?,
        val forecastLow3: String?,
        val forecastHigh4: String?,
        val Language: String?,
        val forecastDay1: String?,
        val conditionIcon: String?,
        val forecastLow1: String?,
        val forecastDate1: String?,
        val forecastIcon1: String?,
        val forecastCode1: String?,
        val forecastText2: String?,
        val forecastIcon2: String?,
        val forecastText3: String?,
        val forecastCode4: String?,
        val forecastDate4: String?,
        val forecastDay4: String?,
        val forecastIcon3: String?,
        val forecastIcon4: String?,
        val WindSpeed: String?,
        val Address: String?,
        val conditionTemp: String?,
        val AstronomySunset: String?,
        val LastBuildDate: String?,
        val forecastText4: String?,
        val forecastDay2: String?,
        val AstronomySunrise: String?,
        val conditionCode: String?,
        val conditionDate: String?,
        val forecastDay3: String?,
        val forecastLow4: String?,
        val WindChill: String?,
        val forecastCode2: String?,
        val forecastDate3: String?,
        val AtmospherePressure: String?,
        val forecastHigh1: String?,
        val forecastText1: String?,
        val forecastHigh2: String?,
        val forecastLow2: String?,
        val forecastHigh3: String?,
        val conditionText: String?,
        val w2ID: String?,
        val AtmosphereVisibility: String?,
        val forecastDate2: String?,
        val country: String?){
    // Fuel passes the response body as text to this deserializer when a request's result is asked
    // for as this type.
    class Deserializer : ResponseDeserializable<ThoiTiet> {
        /**
         * A new Gson is built on every call, so no parser state is shared between responses.
         */
        override fun deserialize(content: String): ThoiTiet? = Gson().fromJson(content, ThoiTiet::class.java)
    }
}
