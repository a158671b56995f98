/*
 * Builds the request URLs the app calls, one function per endpoint, by putting arguments straight
 * into fixed string templates. Most builders start from BASE_URL and add GROUP_CODE, while a few
 * point at other hosts with their own paths. Nothing is fetched or checked here, so callers must
 * pass values that are already fit for a URL path or query.
 */
package cn.jzvd

object ApiUrl {
    /**
     * Shared prefix for most builders below; changing it moves all of them except the ones that
     * name their own host.
     */
    val BASE_URL = "http://tv-portal.example/api"

    val GROUP_CODE = "vovtv"

    /**
     * Unlike getLiveStream, this fixed value uses its own host and group code rather than BASE_URL
     * and GROUP_CODE.
     */
    val GET_LIVE_STREAM_VIDEO: String = "http://regional-tv.example/api/livestream/video?group_code=bacgiang";

    fun getBanner(): String {
        return "$BASE_URL/banner?page=1&limit=15&group_code=$GROUP_CODE"
    }

    fun getHome(): String {
        return "$BASE_URL/home?group_code=$GROUP_CODE"
    }

    fun getNewsList(page: Int, limit: Int, startDate: String, keyword: String, categoryId: String, type: String): String {
        // Arguments go in as given, with no encoding: page=2, limit=10 and keyword "" give
        // "...latest?page=2&limit=10&start_date=...&keyword=&...".
        return "$BASE_URL/news/latest?page=$page&limit=$limit&start_date=$startDate&keyword=$keyword&category_id=$categoryId&group_code=$GROUP_CODE&type=$type"
    }

    fun getNewsDetail(id: Int): String {
        return "$BASE_URL/news/$id"
    }

    fun getCurrentWeather(lat: Double, lng: Double): String {
        // Coordinates use Kotlin's Double text form, so lat 21.0 becomes "lat=21.0".
        return "http://api.openweathermap.org/data/2.5/weather?lat=$lat&lon=$lng&appid=YOUR_OPENWEATHERMAP_APP_ID"
    }

    fun getVideoList(page: Int, limit: Int, startDate: String, keyword: String, categoryId: Int): String {
        return "$BASE_URL/video/latest?page=$page&limit=$limit&start_date=$startDate&keyword=$keyword&category_id=$categoryId&group_code=$GROUP_CODE"
    }

    fun getLiveStream(): String {
        return "$BASE_URL/livestream/video?group_code=$GROUP_CODE"
    }

    fun getVideoDetail(id: String): String {
        return "$BASE_URL/video/$id"
    }

    fun getOtt(id: String): String {
        return "$BASE_URL/ott?item_id=$id&station=vov&code=video"
    }


    fun getMenu(): String {
        return "$BASE_URL/menu?group_code=$GROUP_CODE"
    }

    fun getChip(): String {
        // The group code here is written out as text, so it does not follow changes to GROUP_CODE.
        return "$BASE_URL/destination?group_code=vovtv"
    }

    fun getCategory(type: String): String {
        return "$BASE_URL/category?type=$type&group_code=$GROUP_CODE"
    }

    fun getTinTucList(page: Int, limit: Int, startDate: String, keyword: String, categoryId: Int, type: String): String {
        // Same query shape as getNewsList, but on a different host and with an Int category id.
        return "http://media-api.example/api/news/latest?page=$page&limit=$limit&start_date=$startDate&keyword=$keyword&category_id=$categoryId&group_code=$GROUP_CODE&type=$type"
    }

    fun getThoiTiet(location: String): String {
        return "http://media-api.example/api/weather/$location"
    }

    fun getPlayAddId(): String {
        return "http://ad-player.example/trigger_play_ad.json"
    }

    // The returned URL keeps a %d placeholder for the player width.
    fun getPlayAddById(id: String): String {
        return "http://ad-player.example/vi/embed/$id.html?width=%d"
    }
    fun getSchedule(type:String,datePlay:String,channel:String):String{
        // The datePlay argument is sent under the all-lowercase key "dateplay".
        return "$BASE_URL/schedule/get?type=$type&dateplay=$datePlay&group_code=$GROUP_CODE&channel=$channel"
    }

}
