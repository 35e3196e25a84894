package app.main.flow.data

/**
 * The video being played and how far into it.
 */
data class CircleInfo(val videoId: String = "", val playTime: Long = 0)
