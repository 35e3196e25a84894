/*
 * Binds the agreement dialog layout onto a popup's view. The action button dismisses the popup and
 * then runs the caller's callback. The two link texts each open either the user agreement URL or
 * the privacy policy URL in a browser activity over the given activity, and each logs a tracking
 * event.
 */
package app.popup

import android.app.Activity
import android.view.View
import app.constant.AgreementUrls
import app.databinding.AgreementDialogBinding
import app.helper.track.EventTracker
import app.client.main.ui.widget.dialog.DialogPopup
import app.base.core.click.ClickHelper.click
import com.yt.hjtd.normalbus.ui.browser.BrowserManorActivity
import io.reactivex.disposables.CompositeDisposable

class AgreementDialogBinder(
    private val btnCall: () -> Unit,
    private val mActivity: Activity
) : (DialogPopup, View, CompositeDisposable) -> Unit {

    override fun invoke(popup: DialogPopup, view: View, disposable: CompositeDisposable) {
        with(AgreementDialogBinding.bind(view)) {

            tvAgree.text = "《好剧天地用户协议》"

            // Dismissing first means anything the callback opens appears after this popup is
            // already closed.
            tvBtn.click {
                DialogPopup.dismiss(popup)
                btnCall.invoke()
            }

            tvAgree.click {
                BrowserManorActivity.open(mActivity, AgreementUrls.userAgreementUrl())
                EventTracker.track("登录", "用户协议")
            }

            tvPrivacy.click {
                BrowserManorActivity.open(mActivity, AgreementUrls.privacyPolicyUrl())
                EventTracker.track("登录", "隐私协议")
            }
        }
    }
}
