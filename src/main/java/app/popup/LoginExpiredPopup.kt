/*
 * Binds the login-expired dialog. Its single button dismisses the dialog and then runs the given
 * callback.
 */
package app.popup

import android.view.View
import app.base.core.callback.ActionCallback
import app.base.core.click.ClickHelper.click
import app.databinding.LoginExpiredBinding
import app.client.main.ui.widget.dialog.DialogPopup
import io.reactivex.disposables.CompositeDisposable

class LoginExpiredPopup(
    private val call: ActionCallback
) : (DialogPopup, View, CompositeDisposable?) -> Unit {

    override fun invoke(popup: DialogPopup, v: View, disposable: CompositeDisposable?) {
        val binding = LoginExpiredBinding.bind(v)
        // The message is fixed in code; it reads "Login expired, please log in again!".
        binding.tvMessage.text = "登录已过期，请重新登录！"
        binding.btn.click(action = LoginExpiredConfirm(popup, call))
    }
}
