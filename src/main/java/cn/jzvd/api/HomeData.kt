/*
 * Pairs a nullable banner list with a nullable block Category, and is Java-serializable.
 */
package cn.jzvd.api

import java.io.Serializable

data class HomeData(
    val banner: List<TinTuc>?,
    val block: Category?
) : Serializable
