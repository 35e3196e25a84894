package app.popup.reward

import android.animation.Animator
import android.view.View
import app.base.core.click.ClickHelper.click
import app.client.main.ui.widget.dialog.DialogPopup
import app.databinding.DialogDoubleLightBinding
import app.helper.AnimHelper
import com.app.core.util.format.AmountFormatter
import io.reactivex.disposables.CompositeDisposable
import kotlin.jvm.internal.Ref

/**
 * The doubled-reward popup: amount under a turning light, with a breathing button. Both animators are kept in
 * their holders, which the popup's dismiss cancels; the button runs call and closes the popup.
 */
class LightAnimBinder(
    private val lightAnim: Ref.ObjectRef<Animator>,
    private val btnAnim: Ref.ObjectRef<Animator>,
    private val amount: Long,
    private val call: () -> Unit
) : (DialogPopup, View, CompositeDisposable) -> Unit {

    override fun invoke(popup: DialogPopup, view: View, disposable: CompositeDisposable) {
        val b = DialogDoubleLightBinding.bind(view)
        lightAnim.element = AnimHelper.startLightAnim(b.ivLight)
        btnAnim.element = startButtonAnim(b.btnOk)
        b.tvBonus.text = "+${AmountFormatter.format(amount)}"
        b.btnOk.click {
            call()
            DialogPopup.dismiss(popup)
        }
    }
}
