package app.client.main.ui.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.LayoutRes
import app.common.core.util.ViewUtils.dp2px
import app.databinding.DialogPopupFrameBinding
import app.widget.popup.style.PopupStyle
import com.yt.hjtd.R
import com.yt.hjtd.normalbus.weights.dialogfragment.model.PopConfig
import io.reactivex.disposables.CompositeDisposable

/**
 * A popup: a layout shown in a dialog over an activity, set up by chained setters and shown with [show].
 *
 * With a [PopConfig] the layout sits in a white card under the config's title, with the config's margins and
 * padding; a cancelable card has a close button in its corner unless its [PopupStyle] hides it. Without a config
 * the layout is shown bare (it draws its own background and buttons).
 *
 * Closing: the binder's buttons close it with [dismiss]. The close button, the back key and (except style 6) a
 * touch outside cancel it when it is cancelable; cancelling runs the onUnlock hook. Every close, whichever way,
 * disposes the binder's CompositeDisposable and then runs onDismiss. A frame confirm button shows when an
 * onConfirm is set and runs it.
 */
class DialogPopup private constructor(@LayoutRes private val layout: Int) {
    private var style = 2
    private var config: PopConfig? = null
    private var popupStyle: PopupStyle? = null
    private var binder: ((DialogPopup, View, CompositeDisposable) -> Unit)? = null
    private var onConfirm: ((DialogPopup) -> Unit)? = null
    private var onUnlock: ((DialogPopup) -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null
    private var dimAmount: Float? = null
    private var cancelable = true
    private var dialog: Dialog? = null

    /** Where it sits: 3 at the bottom across the whole width, any other code centred; 6 is also not cancelled by a touch outside. */
    fun setStyle(style: Int): DialogPopup = apply { this.style = style }

    /** Also takes the config's cancelable flag. */
    fun setConfig(config: PopConfig): DialogPopup = apply {
        this.config = config
        cancelable = config.cancelable
    }

    fun setPopupStyle(popupStyle: PopupStyle): DialogPopup = apply { this.popupStyle = popupStyle }

    /** Runs on [show] with the popup, its inflated layout and a CompositeDisposable that is disposed when it closes. */
    fun setBinder(binder: (DialogPopup, View, CompositeDisposable) -> Unit): DialogPopup = apply { this.binder = binder }

    fun setOnConfirm(onConfirm: (DialogPopup) -> Unit): DialogPopup = apply { this.onConfirm = onConfirm }

    /** Runs when the popup is cancelled (close button, back key, touch outside); the dismiss is already under way. */
    fun setOnUnlock(onUnlock: (DialogPopup) -> Unit): DialogPopup = apply { this.onUnlock = onUnlock }

    fun setOnDismiss(onDismiss: () -> Unit): DialogPopup = apply { this.onDismiss = onDismiss }

    /** Dims what lies behind: 0 not at all, 1 black. */
    fun setDimAmount(dimAmount: Float): DialogPopup = apply { this.dimAmount = dimAmount }

    fun setCancelable(cancelable: Boolean): DialogPopup = apply { this.cancelable = cancelable }

    fun show(activity: Activity) {
        val inflater = LayoutInflater.from(activity)
        val frame = DialogPopupFrameBinding.inflate(inflater)
        val content = inflater.inflate(layout, frame.popupContent, false)
        frame.popupContent.addView(content)

        val config = config
        if (config != null) {
            frame.popupCard.setBackgroundResource(R.drawable.popup_card_bg)
            if (!config.title.isNullOrEmpty()) {
                frame.popupTitle.text = config.title
                frame.popupTitle.visibility = View.VISIBLE
            }
            config.margin?.let { (content.layoutParams as ViewGroup.MarginLayoutParams).setMargins(dp2px(it[0]), dp2px(it[1]), dp2px(it[2]), dp2px(it[3])) }
            config.padding?.let { frame.popupCard.setPadding(dp2px(it[0]), dp2px(it[1]), dp2px(it[2]), dp2px(it[3])) }
        }
        val iconRes = popupStyle?.iconRes ?: 0
        if (iconRes != 0) {
            frame.popupIcon.setImageResource(iconRes)
            frame.popupIcon.visibility = View.VISIBLE
        }
        if (style == 3) frame.root.setPadding(0, 0, 0, 0)

        val dialog = Dialog(activity)
        if (config != null && cancelable && popupStyle?.isCloseVisible != false) {
            frame.popupClose.visibility = View.VISIBLE
            frame.popupClose.setOnClickListener { dialog.cancel() }
        }
        onConfirm?.let { confirm ->
            frame.popupConfirm.visibility = View.VISIBLE
            frame.popupConfirm.setOnClickListener { confirm(this) }
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(frame.root)
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelable && style != 6)
        dialog.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(if (style == 3) Gravity.BOTTOM else Gravity.CENTER)
            dimAmount?.let { window.setDimAmount(it) }
        }
        val disposable = CompositeDisposable()
        dialog.setOnCancelListener { onUnlock?.invoke(this) }
        dialog.setOnDismissListener {
            disposable.dispose()
            this.dialog = null
            onDismiss?.invoke()
        }
        this.dialog = dialog
        binder?.invoke(this, content, disposable)
        dialog.show()
    }

    companion object {
        fun create(@LayoutRes layout: Int) = DialogPopup(layout)

        /** Closes [popup] if it is showing (no cancel: onUnlock does not run). */
        fun dismiss(popup: DialogPopup) {
            popup.dialog?.dismiss()
        }
    }
}
