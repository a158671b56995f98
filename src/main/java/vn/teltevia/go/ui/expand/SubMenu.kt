package vn.teltevia.go.ui.expand

import cn.jzvd.api.Category

/**
 * A drawer row for a subcategory of category.
 */
data class SubMenu(val category: Category, val subCategory: Category, var isSelected: Boolean)
