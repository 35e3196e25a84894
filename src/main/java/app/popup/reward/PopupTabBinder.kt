/*
 * Tracks a two-way choice only through the views' selected flags, with no separate state. Each
 * option's click handler turns its own three views on and the other three off. The close button
 * reads rb1's flag to report the choice together with the popup, and it does not dismiss the popup
 * itself.
 */
package app.popup.reward

import android.view.View
import app.client.main.ui.widget.dialog.DialogPopup
import app.databinding.TabSelectBinding
import app.base.core.click.ClickHelper.click
import io.reactivex.disposables.CompositeDisposable

/**
 * Binds the two-option tab popup. The close button reports the chosen option to call as 0 or 1.
 */
class PopupTabBinder(private val call: (Int, DialogPopup) -> Unit) :
    (DialogPopup, View, CompositeDisposable) -> Unit {

    override fun invoke(popup: DialogPopup, view: View, compositeDisposable: CompositeDisposable) {
        val layout = TabSelectBinding.bind(view)
        // Option 1 starts selected, so closing without a tap reports 0.
        layout.rb1.isSelected = true
        layout.rb1b.isSelected = true
        layout.dot1.isSelected = true
        layout.rb2.isSelected = false
        layout.dot2.isSelected = false
        layout.rb2b.isSelected = false
        // Only rb1 and rb2 take taps, and rb1b, dot1, rb2b and dot2 are indicators kept in step
        // with them.
        layout.rb1.setOnClickListener {
            layout.rb1.isSelected = true
            layout.rb1b.isSelected = true
            layout.dot1.isSelected = true
            layout.rb2.isSelected = false
            layout.dot2.isSelected = false
            layout.rb2b.isSelected = false
        }
        layout.rb2.setOnClickListener {
            layout.rb1.isSelected = false
            layout.rb1b.isSelected = false
            layout.dot1.isSelected = false
            layout.rb2.isSelected = true
            layout.dot2.isSelected = true
            layout.rb2b.isSelected = true
        }
        // An unselected rb1 means option 2 was chosen, so after a tap on rb2 the close button
        // reports 1.
        layout.btnClose.click {
            // 回传当前选中的选项
            call.invoke(if (layout.rb1.isSelected) 0 else 1, popup)
        }
    }
}
