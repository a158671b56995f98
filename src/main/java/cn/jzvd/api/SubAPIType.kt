package cn.jzvd.api

/**
 * Reordering constants changes their ordinals, which matters wherever ordinal values are stored or
 * compared.
 */
enum class SubAPIType {
    SUB_API_TYPE_UNKNOWN,//Không rõ loại
    DANH_MUC_CON,//Danh mục con
    GENERAL_LATEST,//Thông dụng-Mới nhất
    GENERAL_HOTTEST,//Thông dụng-Nóng nhất
    GENERAL_MOST_VIEW,//Thông dụng-Xem nhiều nhất
    GENERAL_DETAILED,//Thông dụng-Toàn bộ
    DANH_MUC_TYPE_NEWS,//Loại danh mục-Tin văn bản
    DANH_MUC_TYPE_VIDEO,//Loại danh mục-Video
    LIVE_STREAM_VIDEO,//Phát sóng TV
    LIVE_STREAM_RADIO,//Phát thanh radio
}
