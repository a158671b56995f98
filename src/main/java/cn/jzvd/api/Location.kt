/*
 * Carries an optional latitude, longitude and group code, and can go through Java serialization.
 */
package cn.jzvd.api

import java.io.Serializable

data class Location(val lat: Float?, val long: Float?, val group_code: String?) : Serializable
