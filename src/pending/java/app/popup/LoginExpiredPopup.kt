package app.popup

import android.view.View
import app.base.core.callback.ActionCallback
import app.base.core.click.ClickHelper.onClick
import app.client.main.databinding.LoginExpiredBinding
import app.client.main.ui.widget.dialog.DialogPopup
import g.a0.c.o_2
import io.reactivex.disposables.CompositeDisposable

class LoginExpiredPopup(
    private val call: ActionCallback
) : o_2<DialogPopup, View, CompositeDisposable?, Unit> {

    /**
     * The message is fixed here; the single button dismisses the dialog and then runs call.
     */
    override fun invoke(popup: DialogPopup, v: View, disposable: CompositeDisposable?) {
        val binding = LoginExpiredBinding.bind(v)
        binding.tvMessage.text = "登录已过期，请重新登录！"
        binding.btn.onClick(action = LoginExpiredConfirm(popup, call))
    }
}
