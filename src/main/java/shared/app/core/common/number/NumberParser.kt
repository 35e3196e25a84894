package shared.app.core.common.number

object NumberParser {
    /** The number in [s], or 0 when it holds none (e.g. ""). */
    fun parse(s: String): Int = s.toIntOrNull() ?: 0
}
