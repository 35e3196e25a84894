/*
 * TextWatcher that drives the invite-code button from the field's content. Only afterTextChanged
 * does any work; the other two callbacks are empty.
 */
package app.popup

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import com.yt.hjtd.normalbus.weights.DefaultTextView

class InviteCodeWatcher(private val button: DefaultTextView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        // Selected and enabled both follow non-emptiness. For example, "" disables the button and
        // "a" enables it.
        button.isSelected = s.toString().isNotEmpty()
        button.isEnabled = s.toString().isNotEmpty()
        if (s.toString().isNotEmpty()){
            button.applyColor(Color.parseColor("#314C3F"))
        }else{
            button.applyColor(Color.parseColor("#314C3F"))
        }
    }
}
