/*
 * Checks the tap throttle. A local throttled listener drops a second tap within its window and
 * accepts one after 600 ms of main-looper time. With singleClick off, every tap counts.
 */
package app.base.core.click

import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.base.core.click.ClickHelper.click
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClickHelperTest {
    @Test
    fun tapsWithinTheWindowAreDroppedUnlessThrottlingIsOff() {
        val view = View(ApplicationProvider.getApplicationContext())
        var taps = 0
        view.click(isGlobal = false) { taps++ }
        view.performClick()
        view.performClick()
        assertEquals(1, taps)
        // Moves the looper clock 600 ms, past the window that dropped the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        view.performClick()
        assertEquals(2, taps)

        // This replaces the listener with one that is not throttled, so both taps count and the
        // total goes from 2 to 4.
        view.click(singleClick = false) { taps++ }
        view.performClick()
        view.performClick()
        assertEquals(4, taps)
    }
}
