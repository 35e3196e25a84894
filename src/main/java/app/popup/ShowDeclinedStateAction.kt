package app.popup

import android.view.View
import android.widget.ScrollView
import com.yt.hjtd.normalbus.weights.DefaultTextView

class ShowDeclinedStateAction(
    private val tvOk: DefaultTextView,
    private val tvOutApp: DefaultTextView,
    private val tvAgain: DefaultTextView,
    private val tvContent: DefaultTextView,
    private val declineText: String,
    private val tvNoAgree: DefaultTextView,
    private val scrollView: ScrollView
) : (DefaultTextView) -> Unit {

    /**
     * Hides OK, decline and the scroll area, shows exit and again, and puts declineText in place of
     * the text. ShowPrivacyContentAction reverses this.
     */
    override fun invoke(it: DefaultTextView) {
        tvOk.visibility = View.GONE
        tvOutApp.visibility = View.VISIBLE
        tvAgain.visibility = View.VISIBLE

        tvContent.setText(declineText)
        tvNoAgree.visibility = View.GONE
        scrollView.visibility = View.GONE
    }
}
