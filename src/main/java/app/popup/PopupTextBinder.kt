/*
 * Binds a content popup that shows the earn page rule text from BusConfig, read again on each
 * bind, with a close button that only dismisses the popup.
 */
package app.popup

import android.view.View
import app.config.BusConfig
import app.databinding.PopupContentBinding
import app.client.main.ui.widget.dialog.DialogPopup
import app.base.core.click.ClickHelper.click
import io.reactivex.disposables.CompositeDisposable

object PopupTextBinder : (DialogPopup, View, CompositeDisposable) -> Unit {
    override fun invoke(popup: DialogPopup, view: View, disposable: CompositeDisposable) {
        with(PopupContentBinding.bind(view)) {
            tvContent.text = BusConfig.earnPageRule

            btnClose.click { DialogPopup.dismiss(popup) }
        }
    }
}
