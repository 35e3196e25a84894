/*
 * Binds the invite-code dialog. A text watcher enables the submit button only while the input is
 * non-empty. The submit action receives the whole binding, so it reads the input at tap time
 * rather than a value captured here.
 */
package app.popup

import android.app.Activity
import android.view.View
import app.base.core.callback.ActionCallback
import app.base.core.click.ClickHelper.click
import app.databinding.InviteCodeBinding
import app.client.main.ui.widget.dialog.DialogPopup
import io.reactivex.disposables.CompositeDisposable

class InviteCodePopup(
    private val activity: Activity,
    private val call: ActionCallback?
) : (DialogPopup, View, CompositeDisposable) -> Unit {

    override fun invoke(popup: DialogPopup, v: View, disposable: CompositeDisposable) {
        val binding = InviteCodeBinding.bind(v)
        val inviteCodeButton = binding.inviteCodeButton

        // Until the first text change, the button keeps whatever enabled state the layout gives
        // it.
        binding.codeInput.addTextChangedListener(InviteCodeWatcher(inviteCodeButton))
        inviteCodeButton.click(action = InviteCodeSubmit(binding, activity, popup, call, disposable))
    }
}
