package app.popup.reward

import android.app.Activity
import android.view.View
import app.base.core.click.ClickHelper.click
import app.client.main.ui.widget.dialog.DialogPopup
import app.databinding.DialogAdFinishBinding
import com.app.core.util.format.AmountFormatter
import io.reactivex.disposables.CompositeDisposable

/**
 * The bonus popup: the amount won (wonAmount) under a title that tells where it came from, by bonus: 1 red bag,
 * 2 sign-in (signInDay is the day), 4 treasure box. success runs once it is shown; the button runs call and
 * closes it.
 */
class BonusPopupBinder(
    private val success: () -> Unit,
    private val wonAmount: Long,
    private val bonus: Int,
    private val activity: Activity,
    private val signInDay: Int,
    private val call: () -> Unit
) : (DialogPopup, View, CompositeDisposable) -> Unit {

    override fun invoke(popup: DialogPopup, view: View, disposable: CompositeDisposable) {
        val b = DialogAdFinishBinding.bind(view)
        b.tvTitle.text = when (bonus) {
            1 -> "恭喜获得红包奖励"
            2 -> "第${signInDay}天签到成功"
            4 -> "恭喜获得宝箱奖励"
            else -> "恭喜获得奖励"
        }
        b.tvBonus.text = "+${AmountFormatter.format(wonAmount)}"
        success()
        b.btnOk.click {
            call()
            DialogPopup.dismiss(popup)
        }
    }
}
