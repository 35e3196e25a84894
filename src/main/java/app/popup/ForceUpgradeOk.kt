/*
 * Click action that only runs the `ok` callback. It leaves the popup open, unlike the exit action.
 */
package app.popup

import com.yt.hjtd.normalbus.weights.DefaultTextView
import app.base.core.callback.ActionCallback

class ForceUpgradeOk(private val ok: ActionCallback) : (DefaultTextView) -> Unit {
    override fun invoke(view: DefaultTextView) {
        ok.onAction()
    }
}
