/*
 * Holds the app's shared top-level values: group and station codes, file names for cached JSON
 * responses, notification names, integer view tags, page and batch limits, and layout sizes. Each
 * is a plain top-level val rather than a const, so it is read through a getter of the generated
 * file class and cannot be used as an annotation argument. Code that writes a cache file and code
 * that reads it must both build the name from the same constant here, or they will not find each
 * other's data.
 */
package vn.teltevia.go.utils

val APP_GROUP_CODE: String = "bacgiang"
val IS_USING_SECURED_SCHEME = false

val TARGET_NAME = "Bắc Giang"

val ES_PULL_PUSH_TIMEOUT: Float = 7f
val ES_TIMEOUT_ERROR_MSG: String = "Đồng bộ dữ liệu thất bại !"


val KEY_CATEGORY: String = "KEY_CATEGORY"
val KEY_TINTUC: String = "KEY_TINTUC"
val KEY_VIDEO: String = "KEY_VIDEO"

val FRAG_NOI_BAT: String = "noi_bat_frag"
val FRAG_KHO_VIDEO: String = "kho_video_frag"
val FRAG_TRUC_TUYEN: String = "truc_tuyen_frag"
val FRAG_TIN_TUC: String = "tin_tuc_frag"
val FRAG_RADIO: String = "radio_frag"

val THOI_TIET_FILE_NAME: String = "thoi_tiet.json"


/**
 * Each format below takes one %s argument; for example,
 * String.format(NEWS_LATEST_FILE_NAME_FORMAT, "5") gives "news_latest_5.json".
 */
val NEWS_DETAILED_FILE_NAME_FORMAT: String = "news_detailed_%s.json"
val VIDEO_LATEST_FILE_NAME_FORMAT: String = "video_latest_%s.json"
val NEWS_LATEST_FILE_NAME_FORMAT: String = "news_latest_%s.json"
val NEWS_HOTTEST_FILE_NAME_FORMAT: String = "news_hottest_%s.json"
val VIDEO_HOTTEST_FILE_NAME_FORMAT: String = "video_hottest_%s.json"
val NEWS_MOST_VIEW_FILE_NAME_FORMAT: String = "news_most_view_%s.json"
val VIDEO_MOST_VIEW_FILE_NAME_FORMAT: String = "video_most_view_%s.json"
val OTT_FILE_NAME_FORMAT: String = "ott_%s.json"
/**
 * Takes two arguments, and their order matters: String.format(this, "a", "2") gives
 * "lich_phat_radio_a_channel_2.json", and swapping the arguments names a different file.
 */
val LICH_PHAT_SONG_RADIO_FILE_FORMAT: String = "lich_phat_radio_%s_channel_%s.json"


val NEWS_CATEGORY_INFO_FILE_NAME: String = "news_categories_info.json"
val VIDEO_CATEGORY_INFO_FILE_NAME: String = "video_categories_info.json"

/**
 * This name and the one on the next line end with a space that is part of the key, so code that
 * posts or observes them must use these constants rather than retyping the text.
 */
val NEWS_DETAIL_FECTHED_NOTIFICATION_NAME: String = "NEWS_DETAIL_FECTHED_NOTIFICATION_NAME "
val NOI_BAT_DATA_READY_NOTIFICATION_NAME: String = "NOI_BAT_DATA_READY_NOTIFICATION_NAME "
val API_JSON_RESPONSE_NOTIF_NAME: String = "API_JSON_RESPONSE"


val BASE_CLOUD_API_ADDRESS: String = "http://station.example"
val IMAGE_FADE_IN_NUKE_DURATION : Double = 0.05



// gioi han
val TIME_AWAIT_DURATION_ON_STARTING_APP : Int = 10
val MAXIMUM_REQUEST_PER_BATCH_FETCH: Int = 10
val DEFAULT_NUMBER_OF_NEWS_PER_PAGE: Int = 15


// tags...
val LEFT_ITEM_INNER_CELL_TAG: Int = 201805161
/**
 * All tag values in this file are distinct, so looking up one tag can never return a view set with
 * another; the largest, 2018052212, still fits in an Int.
 */
val RIGHT_ITEM_INNER_CELL_TAG: Int = 201805162
val DATE_PICKER_BUTTON_TAG: Int = 2018050191
val META_INFO_VIEW_TIME_LABEL_TAG : Int = 201805142
val META_INFO_LOVE_TIME_LABEL_TAG : Int = 201805141
val TITLE_LABEL_INNER_CELL_TAG : Int = 201805167
val DESCRIPTION_LABEL_INNER_CELL_TAG : Int = 2018051610
val INNER_IMAGE_VIEW_INNER_CELL_TAG : Int = 201805166
val META_INFO_INNER_CELL_TAG: Int = 201805168
val PLAY_BUTTON_INNER_CELL_TAG: Int = 201805169
val WHITE_INNER_VIEW_INNER_CELL_TAG = 201805165
val BUTTON_STARTING_TAG = 201805230
val NEWS_DETAILED_WEB_VIEW_TAG: Int = 201805181
val KHO_VIDEO_ITEM_META_TAG: Int = 201805172
val KHO_VIDEO_TITLE_LABEL_TAG: Int = 201805171

val KHO_VIDEO_PLAYER_TITLE_OPTIONAL_TAG = 2018052212
val KHO_VIDEO_INTERACTIVE_VIEW_TAG = 2018052211
val KHO_VIDEO_FS_PAGER_TAG = 201805221
val KHO_VIDEO_TOP_PAGE_CONTROL = 201805227
val LOWER_TITLE_META_TAG = 2018052210
val LOWER_TITLE_BAR_TAG = 201805228
val LOWER_TITLE_LABEL_TAG = 201805229
val NB_PG_START_TAG = 201805250
val TRUC_TUYEN_ALL_CHANNEL_VIEW_TAG = 201805241
val DRAGGABLE_VIDEO_MINIMIZE_BUTTON_TAG = 201805291
val KHO_VIDEO_DATA_READY_NOTIFICATION_NAME = "KHO_VIDEO_DATA_READY_NOTIFICATION_NAME"

val TRUC_TUYEN_OTT_FECTHED_NOTIFICATION_NAME = "OTT_FETCHED"
val TRUC_TUYEN_LICH_PHAT_SONG_RADIO_FECTHED_NOTIFICATION_NAME = "TT_LPS_RADIO_FETCHED"
val TRUC_TUYEN_LICH_PHAT_SONG_VIDEO_FECTHED_NOTIFICATION_NAME = "TT_LPS_VIDEO_FETCHED"

val TRUC_TUYEN_TABLE_VIEW_TAG = 201805201
val TRUC_TUYEN_TAB_DATE_PICKER_VIEW_TAG = 201805202

/**
 * Takes one %s argument, like the formats above, but produces a .txt name rather than a .json one.
 */
val LS_M3U8_RADIO_CHANNEL_FILE_NAME_FORMAT = "radio_ls_channel_%s.txt"
val LIVE_STREAM_RADIO_FILE_NAME = "live_stream_radio.json"

val STATION_CODE: String = "bg"

val KHO_VIDEO_MAXIMUM_ROW_PER_SECTION: Int = 4

val NEWS_CORNER_RADIUS: Int = 5
val ENLARGED_RATIO: Float = 1.1f
val EDGE_GAP: Float = 5.0f

// danh muc
val DANH_MUC_NEWS_RESPONSE_JSON_FILE_NAME: String = "dm_news.json"
val DANH_MUC_VIDEO_RESPONSE_JSON_FILE_NAME: String = "dm_video.json"

val WEATHER_API_TAIL: String = "bac_giang"
val PLACE_TEMPERATURE_TAG: Int = 201805261

val TITLE_FONT_SIZE: Float = 18.0f

val NHOM_CACHED_RESPONSE_JSON_FILE_NAME: String = "nhom.json"
