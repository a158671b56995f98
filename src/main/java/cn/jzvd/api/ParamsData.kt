/*
 * Bundles three nullable title strings into one Serializable value.
 */
package cn.jzvd.api

import java.io.Serializable

data class ParamsData(val title_1: String?, val title_2: String?, val title_3: String?) : Serializable {

}
