package app.bus.util

import java.text.SimpleDateFormat
import java.util.Locale

/** A point in time, in milliseconds. */
class TimeUtil(val millis: Long = System.currentTimeMillis()) {

    /** Parses a date text such as "2024-05-01 08:00:00"; 0 when it cannot be read. */
    fun toMillis(s: String): Long =
        runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(s)?.time }.getOrNull() ?: 0L

    fun isAfter(other: Long): Boolean = millis > other

    companion object {
        /** A countdown text, minutes and seconds: 90000 gives "01:30". */
        fun timeMS(ms: Long): String {
            val seconds = ms / 1000
            return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60)
        }
    }
}
