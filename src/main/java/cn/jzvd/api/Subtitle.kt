package cn.jzvd.api

import java.io.Serializable

/**
 * Holds an optional subtitle language and source as a Serializable value.
 */
data class Subtitle(val language: String?, val src: String?) : Serializable {

}
