/*
 * Describes one popup for a PopupRenderer: layout and colour resource IDs, a hook to bind the
 * inflated view, a close hook, and its PopConfig, cancelability and PopupStyle.
 */
package app.popup.contract

import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import app.widget.popup.style.PopupStyle
import com.yt.hjtd.normalbus.weights.dialogfragment.model.PopConfig

interface PopupSpec {
    @get:LayoutRes
    val layoutRes: Int

    @get:ColorRes
    val colorRes: Int

    fun bindView(view: View?)
    fun onClose()
    val config: PopConfig
    val isCancelable: Boolean
    val style: PopupStyle
}
