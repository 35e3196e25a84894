/*
 * Click action that only closes the given popup through DialogPopup.dismiss and ignores the tapped
 * view.
 */
package app.popup

import com.yt.hjtd.normalbus.weights.DefaultTextView
import app.client.main.ui.widget.dialog.DialogPopup

class BindMasterDismiss(private val popup: DialogPopup) : (DefaultTextView) -> Unit {
    override fun invoke(view: DefaultTextView) {
        DialogPopup.dismiss(popup)
    }
}
