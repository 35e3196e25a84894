package app.popup.reward

import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import app.base.core.click.ClickHelper.click
import app.bus.utils.SpanBuilder
import app.databinding.BoxRewardBinding
import app.databinding.DoubleRewardBinding
import app.databinding.DramaFinishedBinding
import app.databinding.PopupDismissBinding
import app.drama.core.dialog.manager.DialogManager
import app.client.main.ui.widget.dialog.DialogPopup
import com.yt.hjtd.normalbus.R
import io.reactivex.disposables.CompositeDisposable

object RewardPopup {
    /**
     * 是否可以连续翻倍
     */
    private var canDouble = false

    /**
     * 翻倍次数
     */
    var rewardTimes = 0

    /**
     * 剩余可翻倍次数
     */
    var remainingDoubles = 0

    /**
     * 累计奖励数量
     */
    var totalBonus = 0L

    /***
     * 抽宝箱弹窗
     * @param num 宝箱奖励数量
     * @param call 点击宝箱回调
     */
    fun boxRewardPopup(mActivity: Activity, num: Long, call: (DialogPopup) -> Unit) {
        "宝箱奖励弹窗".action3Popup(
            PopupRule("boxReward", true, false),
            R.layout.popup_reward_box_layout,
            DialogPopup.TransitionLayoutH5
        ) { popup: DialogPopup, view: View, _: CompositeDisposable ->
            val bind = BoxRewardBinding.bind(view)
            bind.numberText.text = num.toString()
            // Opening does not dismiss; the caller gets the popup and decides when to close it.
            bind.openLayout.click { call(popup) }
            // Dismiss first, then ask DialogManager to show under the same name this popup uses.
            bind.closeImage.click { DialogPopup.dismiss(popup);DialogManager.instance.show(mActivity, "宝箱奖励弹窗") }
        }.show(mActivity)
    }

    /**
     * 短剧观看结束，展示弹窗
     */
    fun dramaFinishedPopup(mActivity: Activity, name: String, callback: (Boolean) -> Unit) {
        "单个短剧观看结束弹窗".action3Popup(
            PopupRule("shortPlayReward", true),
            R.layout.popup_drama_finished_layout,
            DialogPopup.TransitionLayoutH5
        ) { popup: DialogPopup, view: View, compositeDisposable: CompositeDisposable ->
            val bind = DramaFinishedBinding.bind(view)
            bind.contentText.text = "《$name》播完了，您可以重新观看，或者回首页选择更多精彩短剧～"
            // The callback runs before dismissal; false means leave, true means replay.
            bind.negativeText.click { callback(false);DialogPopup.dismiss(popup) }
            bind.positiveText.click { callback(true);DialogPopup.dismiss(popup) }
        }.show(mActivity)
    }

    /**
     * 普通倍数奖励获得弹窗
     * @param num 双倍奖励接口返回的数量
     * @param videoCall 唤起视频回调
     * @param finishCall 点击完成回调
     */
    fun doubleRewardPopup(
        mActivity: Activity, num: Long, videoCall: () -> Unit, finishCall: () -> Unit
    ) {
        "奖励弹窗".action3Popup(
            PopupRule("taskReward", true),
            R.layout.double_reward_popup_layout,
            DialogPopup.TransitionLayoutH5
        ) { popup: DialogPopup, view: View, _: CompositeDisposable ->
            val bind = DoubleRewardBinding.bind(view)
            bind.bonusText.text = "+$num"
            // Assigning flags replaces every other paint flag with underline alone.
            bind.finishText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            // Reset on every show: continuousDoubleRewardPopup reads remainingDoubles and
            // totalBonus, so this popup must run before it in a chain.
            remainingDoubles = rewardTimes
            totalBonus = num

            // The prefix holds no digits, so indexOf finds the count itself. With rewardTimes = 3,
            // "可连续翻倍3次" colours index 5 up to 6.
            val text = "可连续翻倍${rewardTimes}次"
            bind.timesText.text = SpanBuilder.of(text)
                .color(
                    Color.parseColor("#FE2B54"),
                    text.indexOf(rewardTimes.toString()),
                    text.indexOf(rewardTimes.toString()) + rewardTimes.toString().length
                ).build()

            bind.videoLayout.click { DialogPopup.dismiss(popup);videoCall() }
            bind.finishText.click { DialogPopup.dismiss(popup);finishCall() }
            bind.closeImage.click { DialogPopup.dismiss(popup);finishCall() }
        }.show(mActivity)
    }

    /**
     * 连续倍数奖励获得弹窗
     */
    fun continuousDoubleRewardPopup(
        mActivity: Activity, videoCall: () -> Unit, finishCall: () -> Unit
    ) {
        "奖励弹窗".action3Popup(
            PopupRule("taskReward", true),
            R.layout.double_reward_popup_layout,
            DialogPopup.TransitionLayoutH5
        ) { popup: DialogPopup, view: View, _: CompositeDisposable ->
            val bind = DoubleRewardBinding.bind(view)
            bind.finishText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            bind.bonusText.text = "+$totalBonus"

            // Same highlight as the first popup, using the remaining count; with remainingDoubles
            // = 0 the "0" is coloured.
            val text = "可连续翻倍${remainingDoubles}次"
            bind.timesText.text = SpanBuilder.of(text)
                .color(
                    Color.parseColor("#FE2B54"),
                    text.indexOf(remainingDoubles.toString()),
                    text.indexOf(remainingDoubles.toString()) + remainingDoubles.toString().length
                ).build()

            bind.videoLayout.click {
                // Once no doubles remain, the video button acts like the finish button.
                if (remainingDoubles > 0) showRewardVideo(mActivity, bind, popup, videoCall)
                else {
                    DialogPopup.dismiss(popup)
                    finishCall()
                }
            }
            bind.finishText.click { DialogPopup.dismiss(popup);finishCall() }
            bind.closeImage.click { DialogPopup.dismiss(popup);finishCall() }
        }.show(mActivity)
    }

    /**
     * 奖励弹窗确认关闭
     * @param call 关闭弹窗回调
     */
    fun dismissRewardPopup(mActivity: Activity, call: () -> Unit) {
        "奖励弹窗确认关闭".action3Popup(
            PopupRule("taskReward", true),
            R.layout.dismiss_reward_popup_layout,
            DialogPopup.TransitionLayoutH5
        ) { popup: DialogPopup, view: View, _: CompositeDisposable ->
            val bind = PopupDismissBinding.bind(view)
            bind.closeText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            // The animation is stopped before the popup goes away.
            bind.closeImage.click { bind.animView.stop();DialogPopup.dismiss(popup);call() }
            bind.closeText.click { bind.animView.stop();DialogPopup.dismiss(popup);call() }
        }.show(mActivity)
    }

    /**
     * A load failure calls dismissCall but leaves the popup open; onClose calls dismissCall before
     * deciding whether to dismiss.
     */
    private fun showRewardVideo(
        mActivity: Activity,
        bind: DoubleRewardBinding,
        popup: DialogPopup,
        dismissCall: () -> Unit
    ) = showReward("parallelConfig02", true, mActivity, onReady = {
        popup.stop()
    }, onLoadFail = {
        dismissCall()
    }, onClose = {
        dismissCall()
        if (canDouble) DialogPopup.dismiss(popup)
        else {
            // Only the first video close in a row decrements the count and sets canDouble; while
            // canDouble stays true, later closes dismiss the popup instead.
            remainingDoubles--
            canDouble = true
            bind.loadAdvance()
        }
    })
}
