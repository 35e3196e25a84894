package app.helper.track

import app.log.Logger

/** Records a user action (page, action, details) in the log. */
object EventTracker {
    fun track(vararg values: String?) {
        Logger.log("track", values.joinToString(" | "))
    }
}
