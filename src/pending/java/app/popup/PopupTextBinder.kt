package app.popup

import android.view.View
import app.config.BusConfig
import app.databinding.PopupContentBinding
import app.widget.popup.DialogPopup
import base.view.ClickHelper.clickDelay
import io.reactivex.disposables.CompositeDisposable

/**
 * Fills the popup with BusConfig.earnPageRule2 as read at bind time. The close button only
 * dismisses it.
 */
object PopupTextBinder : (DialogPopup, View, CompositeDisposable) -> Unit {
    override fun invoke(popup: DialogPopup, view: View, disposable: CompositeDisposable) {
        with(PopupContentBinding.bind(view)) {
            tvContent.text = BusConfig.earnPageRule2

            btnClose.clickDelay { DialogPopup.dismisser.dismiss(popup) }
        }
    }
}
