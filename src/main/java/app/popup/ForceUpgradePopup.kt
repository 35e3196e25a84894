/*
 * Binds the forced-upgrade dialog. The upgrade button calls `ok` and leaves the dialog open, while
 * the exit button closes the dialog and then calls `no`. The disposable is accepted only to match
 * the popup callback shape and is never used.
 */
package app.popup

import android.view.View
import app.base.core.callback.ActionCallback
import app.base.core.click.ClickHelper.click
import app.databinding.ForceUpgradeBinding
import app.helper.track.EventTracker
import app.client.main.ui.widget.dialog.DialogPopup
import io.reactivex.disposables.CompositeDisposable

class ForceUpgradePopup(private val ok: ActionCallback, private val no: ActionCallback) : (DialogPopup, View, CompositeDisposable?) -> Unit {

    override fun invoke(overlay: DialogPopup, v: View, disposable: CompositeDisposable?) {
        val binding = ForceUpgradeBinding.bind(v)
        val btn = binding.btn
        val exit = binding.exit

        btn.click(action = ForceUpgradeOk(ok))
        exit.click(action = ForceUpgradeExit(overlay, no))
        // The "forced upgrade" event is recorded each time this view is bound, not when a button
        // is tapped.
        EventTracker.track("强制升级")
    }
}
