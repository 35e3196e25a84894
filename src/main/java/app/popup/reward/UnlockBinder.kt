package app.popup.reward

import android.app.Activity
import android.view.View
import app.base.core.click.ClickHelper.click
import app.client.main.ui.widget.dialog.DialogPopup
import app.databinding.DialogUnlockBinding
import com.app.core.util.format.AmountFormatter
import io.reactivex.disposables.CompositeDisposable

/**
 * The episode unlock popup: watching a video unlocks bonus episodes and earns amount (no line when it earns
 * nothing). The unlock button hands the popup to call without closing it; the caller closes it once the video is
 * done.
 */
class UnlockBinder(
    private val activity: Activity,
    private val bonus: Int,
    private val amount: Long,
    private val call: (DialogPopup) -> Unit
) : (DialogPopup, View, CompositeDisposable) -> Unit {

    override fun invoke(popup: DialogPopup, view: View, disposable: CompositeDisposable) {
        val b = DialogUnlockBinding.bind(view)
        b.tvContent.text = "观看一段视频，即可免费解锁${bonus}集"
        b.tvBonus.text = "+${AmountFormatter.format(amount)}"
        b.tvBonus.visibility = if (amount > 0) View.VISIBLE else View.GONE
        b.btnUnlock.click { call(popup) }
    }
}
