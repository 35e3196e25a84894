package app.bus.core.ui.widget.tip

import base.util.ToastUtil

/** A short tip about the network, shown as a toast. */
object NetworkTip {
    fun show(tip: CharSequence) {
        ToastUtil.show(tip)
    }
}
