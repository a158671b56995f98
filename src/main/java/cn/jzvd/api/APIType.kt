/*
 * Enumerates the kinds of API requests, with names kept as they stand.
 */
package cn.jzvd.api

enum class APIType {
    API_NHOM,
    API_DANH_MUC,
    API_TIN_TUC,
    API_VIDEO,
    API_LICH_PHAT_SONG,
    API_LIVESTREAM,
    API_OTT,
    API_THOI_TIET,
}
