package app.popup

import android.app.Dialog
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.pastEarlierTaps
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** An activity to host the popups, and taps on the popup shown last. */
object PopupTestKit {
    fun host(): AppCompatActivity {
        pastEarlierTaps()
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
}
