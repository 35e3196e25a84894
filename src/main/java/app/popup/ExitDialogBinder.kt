/*
 * Binds the exit dialog. Confirm tears down the signed-in session and restarts the app, while
 * cancel only dismisses the dialog.
 */
package app.popup

import android.view.View
import app.config.AppConfigHolder
import app.config.DjInfoStore
import app.config.LocalSpConfig
import app.databinding.ExitDialogBinding
import app.helper.AppStartupHelper
import app.manager.AccountManager
import app.client.main.ui.widget.dialog.DialogPopup
import base.util.ServiceManager
import app.base.core.click.ClickHelper.click
import io.reactivex.disposables.CompositeDisposable

object ExitDialogBinder: (DialogPopup, View, CompositeDisposable) -> Unit {


    override fun invoke(overlay: DialogPopup, view: View, disposable: CompositeDisposable) {
        with(ExitDialogBinding.bind(view)) {

            // Visitors keep the layout's default message; only non-visitor accounts see the
            // warning that they must log in again.
            if (!AppConfigHolder.getInstance().account().isLoginVisitor) {
                tvMessage.text = "退出后需重新登录，确定要退出好剧天地吗？"
            }

            tvConfirm.click {
                DialogPopup.dismiss(overlay)
                // Stored info, user info, token and services are all cleared before logout and
                // restart, so the restart runs only after the saved session data is wiped.
                DjInfoStore.clear()
                LocalSpConfig.clearUserInfo()
                LocalSpConfig.clearToken()
                ServiceManager.getInstance().clear()
                AccountManager.logout()
                AppStartupHelper.restart()
            }

            tvCancel.click {

                DialogPopup.dismiss(overlay)
            }
        }
    }
}
