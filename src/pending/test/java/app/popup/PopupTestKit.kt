package app.popup

import android.app.Dialog
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.base.core.click.ClickHelper
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** An activity to host the popups, and taps on the popup shown last. */
object PopupTestKit {
    fun host(): AppCompatActivity {
        // The tap throttle is shared by every view and outlives a test, while the clock starts again in each one.
        val throttle = ClickHelper::class.java.getDeclaredField("global").apply { isAccessible = true }.get(ClickHelper)
        throttle.javaClass.getDeclaredField("last").apply { isAccessible = true }.setLong(throttle, Long.MIN_VALUE / 2)
        return Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun <T : View> view(id: Int): T = dialog().findViewById(id)

    /** Taps the view with [id] in the popup shown last, past the tap throttle's window. */
    fun tap(id: Int) {
        val v = view<View>(id)
        idle(600)
        v.performClick()
        idle(0)
    }

    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper until [done] holds: server answers come back on other threads. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            idle(0)
        }
    }
}
