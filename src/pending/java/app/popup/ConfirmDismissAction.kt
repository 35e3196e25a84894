package app.popup

import app.widget.popup.DialogPopup
import app.base.core.callback.ActionCallback
import com.yt.hjtd.normalbus.weights.DefaultTextView

class ConfirmDismissAction(
    private val popup: DialogPopup,
    private val onClickCall: ActionCallback
) : (DefaultTextView) -> Unit {
    /**
     * The tapped view is ignored. Dismisses first, then runs the callback.
     */
    override fun invoke(it: DefaultTextView) {
        popup.dismiss()
        onClickCall.onAction()
    }
}
