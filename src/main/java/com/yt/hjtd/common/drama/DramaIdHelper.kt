package com.yt.hjtd.common.drama

/**
 * Drama ids arrive as text (links, pushes); the content SDK takes them as numbers.
 */
object DramaIdHelper {

    /** True for a plain run of digits that fits a Long: no sign, no spaces, not empty. */
    fun isDramaId(s: String): Boolean = s.isNotEmpty() && s.all { it in '0'..'9' } && s.toLongOrNull() != null

    /** The numeric id of a text that [isDramaId] accepts. */
    fun toDramaId(s: String): Long = s.toLong()
}
