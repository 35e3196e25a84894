/*
 * Fills the agreement dialog's layout and wires its four buttons. It starts in the consent state:
 * the confirm and decline buttons are shown, and the exit and "again" buttons are hidden. The
 * decline action gets every button, the content view and the scroll view, so it can swap the
 * dialog into a declined state. The "again" action gets the same agreement span built here, so it
 * can put the original content back. `listener` and `popup` only reach the span builder, which
 * wires the agreement links.
 */
package app.popup

import android.app.Activity
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import app.base.core.callback.ActionCallback
import app.base.core.click.ClickHelper.click
import app.databinding.AgreementPopupBinding
import app.client.main.ui.widget.dialog.DialogPopup
import io.reactivex.disposables.CompositeDisposable

// 用户协议相关弹窗
class AgreementPopup(
    private val msg: String,
    private val activity: Activity,
    private val agreementLinkText: String,
    private val listener: PopupHelper.AgreementListener,
    private val onClickCall: ActionCallback,
    private val declineText: String
) : (DialogPopup, View, CompositeDisposable?) -> Unit {

    override fun invoke(popup: DialogPopup, v: View, disposable: CompositeDisposable?) {
        val binding = AgreementPopupBinding.bind(v)
        val tvContent = binding.tvContent
        val tvOk = binding.tvOk
        val tvOutApp = binding.tvOutApp
        val tvAgain = binding.tvAgain
        val tvNoAgree = binding.tvNoAgree
        val scrollView = binding.scrollView
        val tvContentHint = binding.tvContentHint

        // `msg` is parsed as HTML, so any tags in it render as formatting instead of appearing as
        // raw text.
        tvContentHint.text = Html.fromHtml(msg)
        tvOk.visibility = View.VISIBLE
        tvNoAgree.visibility = View.VISIBLE
        tvOutApp.visibility = View.GONE
        // These visibilities reset the consent state each time the view is bound, whatever state a
        // previous bind left behind.
        tvAgain.visibility = View.GONE

        tvContent.isClickable = true
        // Clickable spans in a TextView only receive taps when a LinkMovementMethod is set, so the
        // agreement links depend on this line.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        val text = PopupHelper.buildAgreementSpan(popup, activity, agreementLinkText, listener)
        tvContent.text = text

        tvOk.click(action = ConfirmDismissAction(popup, onClickCall))
        // The decline action receives `declineText` and every view it may need to show, hide or
        // scroll.
        tvNoAgree.click(action = ShowDeclinedStateAction(tvOk, tvOutApp, tvAgain, tvContent, declineText, tvNoAgree, scrollView))
        tvOutApp.click(action = FinishActivityAction(activity))
        tvAgain.click(action = ShowPrivacyContentAction(tvOk, tvOutApp, tvAgain, tvContent, text, tvNoAgree, scrollView))
    }
}
