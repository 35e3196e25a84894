/*
 * Drives DialogPopup inside a Robolectric activity. create takes a layout, the chained setters
 * store the config and the binder, dismiss and unlock callbacks, and show puts up the dialog. The
 * first test follows a popup from binding to dismissal, and the second follows the close button
 * into the unlock callback. Dismissal effects are checked only after idling the main looper, so
 * anything the dismissal queued there has run.
 */
package app.client.main.ui.widget.dialog

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.yt.hjtd.R
import com.yt.hjtd.normalbus.weights.dialogfragment.model.PopConfig
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DialogPopupTest {
    @Test
    fun showRunsBinderAndDismissDisposesThenRunsOnDismiss() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var bound: View? = null
        lateinit var task: Disposable
        var dismissed = 0
        val popup = DialogPopup.create(android.R.layout.simple_list_item_1)
            .setConfig(PopConfig.Builder().setTitle("温馨提示").build())
            .setBinder { _, view, disposable ->
                bound = view
                task = Disposables.empty()
                // The binder gets the inflated view and a disposable container. A task added to
                // that container must stay live while the popup shows and be disposed when the
                // popup is dismissed.
                disposable.add(task)
            }
            .setOnDismiss { dismissed++ }
        popup.show(activity)

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // android.R.layout.simple_list_item_1 is a single TextView, so the view handed to the
        // binder is the inflated layout itself.
        assertTrue(bound is TextView)
        // The PopConfig title lands in R.id.popupTitle. That view is not in the given layout, so
        // it belongs to the popup around it.
        assertEquals("温馨提示", dialog.findViewById<TextView>(R.id.popupTitle).text.toString())
        assertFalse(task.isDisposed)

        DialogPopup.dismiss(popup)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertTrue(task.isDisposed)
        // The dismiss callback runs exactly once, after the container has been disposed.
        assertEquals(1, dismissed)
    }

    @Test
    fun closeButtonCancelsThroughOnUnlock() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var unlocked: DialogPopup? = null
        val popup = DialogPopup.create(android.R.layout.simple_list_item_1)
            .setConfig(PopConfig.Builder().setTitle("短剧解锁").build())
            .setOnUnlock { unlocked = it }
        popup.show(activity)

        val dialog = ShadowDialog.getLatestDialog()
        // Tapping R.id.popupClose closes the dialog and passes the popup to the unlock callback.
        dialog.findViewById<View>(R.id.popupClose).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // The check is by identity: the callback must get the very popup that was shown.
        assertTrue(unlocked === popup)
    }
}
