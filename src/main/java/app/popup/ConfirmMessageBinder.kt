package app.popup

import android.view.View
import app.base.core.callback.ActionCallback
import app.base.core.click.ClickHelper.click
import app.client.main.ui.widget.dialog.DialogPopup
import app.databinding.DialogConfirmMessageBinding
import io.reactivex.disposables.CompositeDisposable

/**
 * Shows the message s; each button closes the popup and then runs its callback: btn ok, cancel no.
 */
class ConfirmMessageBinder(
    private val s: String?,
    private val no: ActionCallback,
    private val ok: ActionCallback
) : (DialogPopup, View, CompositeDisposable) -> Unit {

    override fun invoke(popup: DialogPopup, v: View, disposable: CompositeDisposable) {
        val binding = DialogConfirmMessageBinding.bind(v)
        binding.tvMessage.text = s
        binding.btn.click {
            DialogPopup.dismiss(popup)
            ok.onAction()
        }
        binding.cancel.click {
            DialogPopup.dismiss(popup)
            no.onAction()
        }
    }
}
