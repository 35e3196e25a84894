/*
 * Click action that dismisses the overlay before it runs the required `no` callback. The callback
 * always runs after the dismiss request.
 */
package app.popup

import com.yt.hjtd.normalbus.weights.DefaultTextView
import app.base.core.callback.ActionCallback
import app.client.main.ui.widget.dialog.DialogPopup

class ForceUpgradeExit(
    private val overlay: DialogPopup,
    private val no: ActionCallback
) : (DefaultTextView) -> Unit {
    override fun invoke(view: DefaultTextView) {
        DialogPopup.dismiss(overlay)
        no.onAction()
    }
}
