/*
 * Click action that dismisses the popup and then runs the optional callback. When the callback is
 * null, only the dismiss happens.
 */
package app.popup

import com.yt.hjtd.normalbus.weights.DefaultTextView
import app.base.core.callback.ActionCallback
import app.client.main.ui.widget.dialog.DialogPopup

class DismissPopupAction(
    private val popup: DialogPopup,
    private val call: ActionCallback?
) : (DefaultTextView) -> Unit {
    override fun invoke(view: DefaultTextView) {
        DialogPopup.dismiss(popup)
        call?.onAction()
    }
}
