package app.base.core.click

import android.os.SystemClock
import android.view.View

/**
 * Click handling. Taps are throttled by default: a tap within [INTERVAL] ms of the last accepted one
 * is dropped. With isGlobal the window is shared by every view using it, otherwise each view has its own.
 */
object ClickHelper {
    private const val INTERVAL = 500L

    private val global = Throttle()

    fun <T : View> T.click(singleClick: Boolean = true, isGlobal: Boolean = true, action: (T) -> Unit) {
        val throttle = if (isGlobal) global else Throttle()
        setOnClickListener {
            if (!singleClick || throttle.pass()) action(this)
        }
    }

    private class Throttle {
        private var last = -INTERVAL

        fun pass(): Boolean {
            val now = SystemClock.elapsedRealtime()
            if (now - last < INTERVAL) return false
            last = now
            return true
        }
    }
}
