package app.popup

import android.view.View
import app.base.core.callback.ActionCallback
import app.base.core.click.ClickHelper.onClick
import app.client.main.databinding.ForceUpgradeBinding
import app.client.main.ui.helper.track.EventTracker
import app.client.main.ui.widget.dialog.DialogPopup
import g.a0.c.o_2
import io.reactivex.disposables.CompositeDisposable

class ForceUpgradePopup(private val ok: ActionCallback, private val no: ActionCallback) : o_2<DialogPopup, View, CompositeDisposable?, Unit> {

    /**
     * The upgrade button runs ok and leaves the dialog open; exit dismisses it and then runs no.
     * The event is tracked each time the view is bound.
     */
    override fun invoke(overlay: DialogPopup, v: View, disposable: CompositeDisposable?) {
        val binding = ForceUpgradeBinding.bind(v)
        val btn = binding.btn
        val exit = binding.exit

        btn.onClick(action = ForceUpgradeOk(ok))
        exit.onClick(action = ForceUpgradeExit(overlay, no))
        EventTracker.track("强制升级")
    }
}
