package app.popup.reward

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.view.View
import app.base.core.click.ClickHelper.click
import app.client.main.ui.widget.dialog.DialogPopup
import app.databinding.DialogDoublePromptBinding
import io.reactivex.disposables.CompositeDisposable
import kotlin.jvm.internal.Ref

/**
 * The double-reward prompt: its button breathes (the animator is kept in btnAnim, which the popup's dismiss
 * cancels); a tap runs call and closes the popup.
 */
class ButtonAnimBinder(
    private val btnAnim: Ref.ObjectRef<Animator>,
    private val activity: Activity,
    private val call: () -> Unit
) : (DialogPopup, View, CompositeDisposable) -> Unit {

    override fun invoke(popup: DialogPopup, view: View, disposable: CompositeDisposable) {
        val b = DialogDoublePromptBinding.bind(view)
        btnAnim.element = startButtonAnim(b.btnLook)
        b.btnLook.click {
            call()
            DialogPopup.dismiss(popup)
        }
    }
}

/** Makes [view] grow and shrink without end until the returned animator is cancelled. */
internal fun startButtonAnim(view: View): Animator =
    ObjectAnimator.ofPropertyValuesHolder(
        view,
        PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f, 1f),
        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f, 1f)
    ).apply {
        duration = 1000L
        repeatCount = ValueAnimator.INFINITE
        start()
    }
