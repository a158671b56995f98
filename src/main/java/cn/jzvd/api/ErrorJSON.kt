/*
 * Carries only the error code and message of an API reply.
 */
package cn.jzvd.api

data class ErrorJSON(
    val errCode: Int,
    val errMsg: String
)
