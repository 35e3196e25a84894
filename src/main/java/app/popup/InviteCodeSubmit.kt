/*
 * Handles the invite-code submit tap. It checks the current input with InviteCodeValidator and
 * shows a toast ("please enter a valid code") when the check fails. Only valid input reaches
 * PopupHelper.requestVerifyInviteCode, which receives the activity, the popup, the callback and
 * the disposable.
 */
package app.popup

import android.app.Activity
import com.yt.hjtd.normalbus.weights.DefaultTextView
import base.util.ToastUtil
import app.base.core.callback.ActionCallback
import app.databinding.InviteCodeBinding
import app.client.main.ui.helper.InviteCodeValidator
import app.client.main.ui.widget.dialog.DialogPopup
import io.reactivex.disposables.CompositeDisposable

class InviteCodeSubmit(private val bind: InviteCodeBinding, private val activity: Activity, private val popup: DialogPopup, private val call: ActionCallback?, private val disposable: CompositeDisposable) : (DefaultTextView) -> Unit {
    override fun invoke(view: DefaultTextView) {
        // The input is read fresh on each tap, so later edits to the field are always seen.
        if (!InviteCodeValidator.isValid(bind.codeInput.text.toString())) {
            ToastUtil.show("请输入有效的验证码~")
            return
        }

        // The text is read again here rather than reused from the check. Nothing changes it in
        // between on the same click.
        PopupHelper.requestVerifyInviteCode(activity, bind.codeInput.text.toString(), popup, call, disposable)
    }
}
