package app.popup.reward

import android.view.View
import app.base.core.click.ClickHelper.click
import app.client.main.ui.widget.dialog.DialogPopup
import app.databinding.DialogGenderBinding
import io.reactivex.disposables.CompositeDisposable

/**
 * The gender choice: the two options show nanStr and nvStr; a tap closes the popup and reports 1 (nan) or
 * 2 (nv) to call.
 */
class GenderPopupBinder(
    private val nanStr: String,
    private val nvStr: String,
    private val call: (Int) -> Unit
) : (DialogPopup, View, CompositeDisposable) -> Unit {

    override fun invoke(popup: DialogPopup, view: View, disposable: CompositeDisposable) {
        val b = DialogGenderBinding.bind(view)
        b.tvNan.text = nanStr
        b.tvNv.text = nvStr
        b.tvNan.click {
            DialogPopup.dismiss(popup)
            call(1)
        }
        b.tvNv.click {
            DialogPopup.dismiss(popup)
            call(2)
        }
    }
}
