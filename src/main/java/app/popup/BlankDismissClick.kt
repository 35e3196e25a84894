/*
 * Click handler that, when invoked with the clicked text view, dismisses the popup it was built
 * with.
 */
package app.popup

import com.yt.hjtd.normalbus.weights.DefaultTextView
import app.client.main.ui.widget.dialog.DialogPopup

internal class BlankDismissClick(private val popup: DialogPopup) : Function1<DefaultTextView, Unit> {
    override fun invoke(v: DefaultTextView) {
        DialogPopup.dismiss(popup)
    }
}
