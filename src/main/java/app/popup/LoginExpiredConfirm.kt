/*
 * Click action that dismisses the popup and then runs the required callback, in that order.
 */
package app.popup

import com.yt.hjtd.normalbus.weights.DefaultTextView
import app.base.core.callback.ActionCallback
import app.client.main.ui.widget.dialog.DialogPopup

class LoginExpiredConfirm(
    private val popup: DialogPopup,
    private val call: ActionCallback
) : (DefaultTextView) -> Unit {
    override fun invoke(view: DefaultTextView) {
        DialogPopup.dismiss(popup)
        call.onAction()
    }
}
