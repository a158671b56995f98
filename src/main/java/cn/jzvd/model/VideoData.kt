package cn.jzvd.model

/**
 * One resolution of a video and whether it is chosen.
 */
data class VideoData(val name: String, var isSelected: Boolean)
