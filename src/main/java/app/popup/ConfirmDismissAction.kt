/*
 * Click handler that dismisses the given popup and then fires the callback; it ignores the clicked
 * view.
 */
package app.popup

import app.client.main.ui.widget.dialog.DialogPopup
import app.base.core.callback.ActionCallback
import com.yt.hjtd.normalbus.weights.DefaultTextView

class ConfirmDismissAction(
    private val popup: DialogPopup,
    private val onClickCall: ActionCallback
) : (DefaultTextView) -> Unit {
    override fun invoke(it: DefaultTextView) {
        DialogPopup.dismiss(popup)
        onClickCall.onAction()
    }
}
