package vn.teltevia.go.ui.expand

import cn.jzvd.api.Category

/**
 * A drawer row for a menu category, with its subcategory rows and its icon.
 */
data class Menu(val category: Category, val subMenus: List<SubMenu>, val icon: Int, var isExpanded: Boolean = false)
