package app.main.flow.data

/**
 * The watch time kept for one video: its [duration] so far and the furthest [playTime] reached.
 */
class ItemTag(var id: String = "", var duration: Long = 0, var playTime: Long = 0, var episode: Int = 0)
