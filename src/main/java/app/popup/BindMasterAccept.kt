/*
 * Click action that ignores the tapped view. It forwards the host popup, this popup, the code, the
 * optional callback and the disposable to PopupHelper.requestBindInviter.
 */
package app.popup

import com.yt.hjtd.normalbus.weights.DefaultTextView
import app.base.core.callback.ActionCallback
import app.client.main.ui.widget.dialog.DialogPopup
import io.reactivex.disposables.CompositeDisposable

class BindMasterAccept(
    private val hostPopup: DialogPopup,
    private val popup: DialogPopup,
    private val code: String,
    private val call: ActionCallback?,
    private val disposable: CompositeDisposable
) : (DefaultTextView) -> Unit {
    override fun invoke(view: DefaultTextView) {
        PopupHelper.requestBindInviter(hostPopup, popup, code, call, disposable)
    }
}
