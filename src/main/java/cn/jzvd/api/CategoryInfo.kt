/*
 * Carries just a category's id and name as a Serializable value.
 */
package cn.jzvd.api

import java.io.Serializable

data class CategoryInfo(val id: String, val name: String) : Serializable
