package app.popup

import android.text.SpannableString
import android.view.View
import android.widget.ScrollView
import com.yt.hjtd.normalbus.weights.DefaultTextView

/**
 * 再次显示隐私协议的内容
 */
class ShowPrivacyContentAction(
    private val tvOk: DefaultTextView,
    private val tvOutApp: DefaultTextView,
    private val tvAgain: DefaultTextView,
    private val tvContent: DefaultTextView,
    private val ssb: SpannableString,
    private val tvNoAgree: DefaultTextView,
    private val scrollView: ScrollView
) : (DefaultTextView) -> Unit {

    /**
     * Exactly reverses ShowDeclinedStateAction's visibility changes and puts ssb back as the
     * content. Keep both in step when views are added.
     */
    override fun invoke(it: DefaultTextView) {
        tvOk.visibility = View.VISIBLE
        tvOutApp.visibility = View.GONE
        tvAgain.visibility = View.GONE

        tvContent.text = ssb
        tvNoAgree.visibility = View.VISIBLE
        scrollView.visibility = View.VISIBLE
    }
}
