package vn.teltevia.go.cache

import cn.jzvd.api.Category
import cn.jzvd.api.CategoryJSON
import cn.jzvd.api.HomeJSON

/**
 * The menu and home answers that SplashActivity loads before MainActivity opens.
 */
object CacheManager {
    lateinit var sHomeJson: HomeJSON
    lateinit var sCategoryJSON: CategoryJSON

    /**
     * The menu category with that id, or null.
     */
    fun getSubCategory(categoryId: String): Category? {
        return sCategoryJSON.data.firstOrNull { it.id == categoryId }
    }
}
