package cn.jzvd.model

/**
 * One subtitle track of a video: its label, language code, SubRip file and whether it is chosen.
 */
data class CaptionData(val name: String, val language: String, val source: String?, var isSelected: Boolean)
