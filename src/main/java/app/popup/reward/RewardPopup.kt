/*
 * Builds and shows the reward, unlock, tip, warning and selection popups. Each one is a
 * DialogPopup made from a layout, given a binder and sometimes a dismiss or unlock listener that
 * opens a follow-up dialog through DialogManager. Every binder class here is a function of (popup,
 * view, CompositeDisposable) handed to setBinder; it binds the view, fills in text and wires the
 * clicks. The doubling flow shares mutable counters on this object. DoubleRewardPopupBinder seeds
 * remainingDoubles and totalBonus, ContinuousRewardPopupBinder shows them and starts a rewarded ad
 * while doubles remain, and LookVideoCall applies each watched video's bonus. Animators started
 * inside binders are kept in Ref.ObjectRef holders so that listeners can cancel them later.
 */
package app.popup.reward

import android.animation.Animator
import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import app.ad.callback.AdCallback
import app.ad.dialog.RewardDialogBuilder
import app.base.core.click.ClickHelper.click
import app.bus.utils.SpanBuilder
import app.channel.AdUnitIds
import app.config.BusConfig
import app.config.DjInfoStore
import app.databinding.BoxRewardBinding
import app.databinding.DoubleRewardBinding
import app.databinding.DramaFinishedBinding
import app.databinding.PopupDismissBinding
import app.databinding.VideoPopupBinding
import com.app.core.util.format.AmountFormatter
import app.helper.AnimHelper
import app.helper.DialogManager
import app.main.flow.MainPageRepository
import app.client.main.ui.widget.dialog.DialogPopup
import app.widget.popup.style.PopupStyle
import base.image.ImageLoader
import app.net.exception.ApiExceptionMapper
import base.util.ToastUtil
import com.yt.hjtd.normalbus.R
import com.yt.hjtd.normalbus.weights.dialogfragment.model.PopConfig
import io.reactivex.disposables.CompositeDisposable
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RewardPopup {
    /**
     * Coroutines for the video-reward calls run on the main dispatcher. Because the job is a
     * SupervisorJob, one failed request does not cancel the other children or the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Attached to each launch in LookVideoCall, so an exception thrown by the repository call goes
     * to ApiExceptionMapper instead of crashing the app.
     */
    val exceptionHandler = CoroutineExceptionHandler { _, t -> ApiExceptionMapper.map(t) }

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
    /**
     * Only LookVideoCall uses this repository, to report each completed doubling video.
     */
    private val videoRepository = MainPageRepository()
    /**
     * Overwritten with the server's info.time after every accepted doubling video; nothing in this
     * object reads it.
     */
    var lastVideoTime: Long = 0

    /**
     * The dismiss listener always opens the "播放完成" dialog through DialogManager, whichever button
     * the user chose.
     */
    fun showTipPopup(activity: Activity, name: String, callback: (Boolean) -> Unit) {
        val dialog = DialogPopup.create(R.layout.dialog_title_close)
        val builder = PopConfig.Builder()
        builder.setTitle("温馨提示")
        dialog.setConfig(builder.build())
        dialog.setStyle(2)
        val style = PopupStyle()
        style.iconRes = com.heytap.msp.mobad.api.R.mipmap.ic_launcher
        dialog.setPopupStyle(style)
        // The same binder as dramaFinishedPopup, so the callback gets false for the negative text
        // and true for the positive text.
        dialog.setBinder(DramaFinishedPopupBinder(name, callback))
        dialog.setOnDismiss {
            showPlayFinished(activity)
        }
        dialog.show(activity)
    }

    fun showSuccessPopup(mActivity: Activity, wonAmount: Long, success: () -> Unit, btnCall: () -> Unit) {
        // The holder is passed to the binder, but this dialog has no dismiss listener, so nothing
        // here cancels the animator.
        var btnAnim: Ref.ObjectRef<Animator> = Ref.ObjectRef()
        val dialog = DialogPopup.create(R.layout.dialog_play_success)
        dialog.setDimAmount(1f)
        dialog.setCancelable(true)
        dialog.setBinder(PopupSuccessBinder(btnAnim, success, wonAmount, btnCall))
        dialog.show(mActivity)
    }

    /**
     * 奖励弹窗
     * */
    fun showBonusPopup(mActivity: Activity, wonAmount: Long, bonus: Int, success: () -> Unit, call: () -> Unit, signInDay: Int = 0) {
        val dialog = DialogPopup.create(R.layout.dialog_ad_finish)
        dialog.setCancelable(true)
        dialog.setBinder(BonusPopupBinder(success, wonAmount, bonus, mActivity, signInDay, call))
        // After the bonus popup closes, by any path, the "奖励弹窗" dialog is queued through
        // showRewardPopup.
        dialog.setOnDismiss {
            showRewardPopup(mActivity)
        }
        dialog.show(mActivity)
    }

    fun showFinishPopup(mActivity: Activity, bonus: Long, call: (DialogPopup) -> Unit) {
        val dialog = DialogPopup.create(R.layout.dialog_box_finish)
        dialog.setCancelable(true)
        // The open area passes the dialog to `call` and leaves it open, so the caller decides when
        // to dismiss it.
        dialog.setBinder(BoxRewardPopupBinder(bonus, call, mActivity))
        dialog.setOnDismiss {
            onDismiss()
        }
        dialog.show(mActivity)
    }

    fun showWarningPopup(activity: Activity, messageType:Int, value: String, btn: () -> Unit) {
        val dialog = DialogPopup.create(R.layout.dialog_inactive)
        val builder = PopConfig.Builder()
        builder.setTitle("温馨提示")
        dialog.setConfig(builder.build())
        dialog.setStyle(2)
        val style = PopupStyle()
        style.iconRes = R.mipmap.ic_status_moon
        // With the close icon hidden, the binder's button handler is the path out of this dialog.
        style.isCloseVisible = false
        dialog.setPopupStyle(style)
        dialog.setBinder(PopupMessageBinder(messageType, activity, value, btn))
        dialog.show(activity)
    }

    fun showSelectPopup(mActivity: Activity, call: (Int, DialogPopup) -> Unit) {
        var btnAnim: Ref.ObjectRef<Animator> = Ref.ObjectRef()
        val dialog = DialogPopup.create(R.layout.dialog_post_shot_options)
        // The binder gets only the callback, never btnAnim, so the holder stays empty and
        // cancelAnimator on dismiss finds nothing to cancel.
        dialog.setBinder(PopupTabBinder(call))
        dialog.setOnDismiss {
            cancelAnimator(btnAnim)
        }
        dialog.show(mActivity)
    }

    // 提现提示弹窗
    fun showWithdrawTip(mActivity: Activity, endCall: () -> Unit) {
        // CloseBinder closes the dialog from its close image or text, and the dismiss listener
        // then runs endCall.
        val dialog = DialogPopup.create(R.layout.dialog_close)
        dialog.setStyle(2)
        val builder = PopConfig.Builder()
        builder.setTitle("提现提示")
        dialog.setConfig(builder.build())
        dialog.setBinder(CloseBinder)
        dialog.setOnDismiss {
            runEndCall(endCall)
        }
        dialog.show(mActivity)
    }

    /**
     * Invokes endCall with no extra work; it runs once per dismissal of the withdraw tip.
     */
    private fun runEndCall(endCall: () -> Unit) {
        endCall.invoke()
    }

    // 短剧解锁弹窗
    fun showUnlockPopup(mActivity: Activity, title: String, bonus: Int, amount: Long, cancel: () -> Unit, call: (DialogPopup) -> Unit) : DialogPopup{
        // The dialog is returned so the caller can dismiss it after `call` has handled an unlock.
        val dialog = DialogPopup.create(R.layout.dialog_unlock)
        dialog.setStyle(2)
        val builder = PopConfig.Builder()
        builder.setTitle(title)
        builder.setPadding(intArrayOf(40, 48, 40, 28))
        dialog.setConfig(builder.build())
        dialog.setBinder(UnlockBinder(mActivity, bonus, amount, call))
        // The unlock listener gets the dialog itself as `it` and hands it to onUnlockPopup.
        dialog.setOnUnlock {
            onUnlockPopup(cancel, mActivity, it)
        }
        dialog.show(mActivity)
        return dialog
    }

    /**
     * The order is fixed: close this dialog, run the caller's cancel action, then queue the
     * "短剧解锁弹窗" dialog through DialogManager.
     */
    private fun onUnlockPopup(endCall: () -> Unit, mActivity: Activity, it: DialogPopup) {
        DialogPopup.dismiss(it)
        endCall.invoke()
        DialogManager.show(mActivity, "短剧解锁弹窗")
    }

    // 性别选择弹窗
    fun showGenderPopup(activity: Activity, nanStr:String, nvStr:String, call: (Int) -> Unit) {
        val dialog = DialogPopup.create(R.layout.dialog_gender)
        dialog.setCancelable(true)
        // The binder gets both labels and reports the user's choice to `call` as an Int.
        dialog.setBinder(GenderPopupBinder(nanStr, nvStr, call))
        dialog.show(activity)
    }

    fun showDoubleLightPopup(mActivity: Activity, amount: Long, call: () -> Unit){
        val btnAnim: Ref.ObjectRef<Animator> = Ref.ObjectRef()
        val lightAnim: Ref.ObjectRef<Animator> = Ref.ObjectRef()
        val dialog = DialogPopup.create(R.layout.dialog_double_light)
        dialog.setDimAmount(1f)
        dialog.setCancelable(true)
        // The binder stores the light and button animators in the holders, and the dismiss
        // listener cancels both however the dialog closes.
        dialog.setBinder(LightAnimBinder(lightAnim,btnAnim, amount, call))
        dialog.setOnDismiss {
            cancelAnimators(btnAnim, lightAnim)
        }
        dialog.show(mActivity)
    }

    fun showDoublePrompt(mActivity: Activity, call: () -> Unit){
        val btnAnim: Ref.ObjectRef<Animator> = Ref.ObjectRef()
        val dialog = DialogPopup.create(R.layout.dialog_double_prompt)
        dialog.setDimAmount(1f)
        dialog.setCancelable(true)
        // The binder fills btnAnim, and dismissal cancels it through cancelAnimator.
        dialog.setBinder(ButtonAnimBinder(btnAnim, mActivity, call))
        dialog.setOnDismiss {
            cancelAnimator(btnAnim)
        }
        dialog.show(mActivity)
    }

    /**
     * The safe call makes this a no-op when the binder never stored an animator.
     */
    private fun cancelAnimator(btnAnim: Ref.ObjectRef<Animator>) {
        btnAnim.element?.cancel()
    }

   /**
    * Each holder is checked on its own, so a missing light animator does not stop the button
    * animator from being cancelled.
    */
   private fun cancelAnimators(btnAnim: Ref.ObjectRef<Animator>, lightAnim: Ref.ObjectRef<Animator>) {
        btnAnim.element?.cancel()
        lightAnim.element?.cancel()
    }

    fun showVideoBonusPopup(mActivity: Activity, videoBonus: Long, call: () -> Unit){
        val lightAnim: Ref.ObjectRef<Animator> = Ref.ObjectRef()
        val dialog = DialogPopup.create(R.layout.dialog_videp_popup)
        dialog.setCancelable(true)
        // An inline binder. The light animator is started here and held so the button can cancel
        // it; this dialog has no dismiss listener, so closing it by cancel leaves the animator
        // running.
        dialog.setBinder { dlg, view, _ ->
            val binding = VideoPopupBinding.bind(view)
            binding.tvBonus.text = AmountFormatter.format(videoBonus)
            lightAnim.element = AnimHelper.startLightAnim(binding.ivLight)
            ImageLoader.with(mActivity).load(DjInfoStore.avatar).into(binding.ivAvatar)
            binding.tvName.text = DjInfoStore.nickname
            // Order on click: stop the light animation, run the caller's action, then dismiss.
            binding.btnLook.click {
                lightAnim.element?.cancel()
                call()
                DialogPopup.dismiss(dlg)
            }
        }
        dialog.show(mActivity)
    }


    /**
     * Queues the "奖励弹窗" dialog through DialogManager rather than building a DialogPopup here.
     */
    fun showRewardPopup(mActivity: Activity){
        DialogManager.show(mActivity, "奖励弹窗")
    }

    fun showVideoPopup(mActivity: Activity, bonus: Long, videoCall: () -> Unit, finishCall: () -> Unit){
        val dialog = DialogPopup.create(R.layout.dialog_first_reward)
        dialog.setCancelable(true)
        // The binder resets the shared doubling counters from rewardTimes and this bonus, so this
        // popup must come before any continuous-doubling popup.
        dialog.setBinder(DoubleRewardPopupBinder(bonus, videoCall, finishCall))
        dialog.setOnDismiss {
            onCancel()
        }
        dialog.show(mActivity)
    }
    /**
     * Used only as the dismiss follow-up of showVideoPopupFinish.
     */
    private fun showContinueDoublePopup(mActivity: Activity) {
        DialogManager.show(mActivity, "连续翻倍弹窗")
    }
    fun showVideoPopupFinish(mActivity: Activity, videoCall: () -> Unit, finishCall: () -> Unit) {
        val dialog = DialogPopup.create(R.layout.dialog_first_reward)
        dialog.setCancelable(true)
        // Reads remainingDoubles and totalBonus as the earlier DoubleRewardPopupBinder left them,
        // without resetting them.
        dialog.setBinder(ContinuousRewardPopupBinder(mActivity, videoCall, finishCall))
        dialog.setOnDismiss {
            showContinueDoublePopup(mActivity)
        }
        dialog.show(mActivity)
    }
    private fun showPlayFinished(mActivity: Activity) {
        DialogManager.show(mActivity, "播放完成")
    }
   /**
    * Public and inline so the binder classes can call it, with crossinline because finishCall is
    * captured in the lambda passed to loadRewardAd rather than called directly.
    */
   inline fun showRewardVideo(activity: Activity, binding: DoubleRewardBinding, popup: DialogPopup, crossinline finishCall: () -> Unit) {
        loadRewardAd(activity, binding, popup) {
           finishCall.invoke()
        }
    }

    private fun onCancel() {
    }

    private fun onDismiss() {

    }

   fun loadRewardAd(mActivity: Activity, binding: DoubleRewardBinding, popup: DialogPopup, finishCall: () -> Unit) {
       // The counting is done by LookVideoCall, the ad callback; it updates the given binding in
       // place and closes the popup when no doubles remain.
       val builder = RewardDialogBuilder.create(mActivity, "想看翻倍视频", 0, AdUnitIds.rewardAdId, LookVideoCall(binding, popup, finishCall))
       builder.onSkip {
           ignoreDouble(it)
       }
       builder.onInput {
           ignoreString(it)
       }
       builder.show("")
    }
    private fun ignoreDouble(ecpm: Double) {

    }
    private fun ignoreString(it: String) {

    }

    /***
     * 抽宝箱弹窗
     * @param num 宝箱奖励数量
     * @param call 点击宝箱回调
     */
    fun boxRewardPopup(mActivity: Activity, num: Long, call: (DialogPopup) -> Unit) {
        // The box opens through `call(popup)`; only the close image both dismisses and queues the
        // "宝箱奖励弹窗" dialog.
        DialogPopup.create(R.layout.popup_reward_box_layout)
            .setBinder(BoxRewardPopupBinder(num, call, mActivity))
            .show(mActivity)
    }

    class BoxRewardPopupBinder(
        private val num: Long,
        private val call: (DialogPopup) -> Unit,
        private val mActivity: Activity
    ) : (DialogPopup, View, CompositeDisposable) -> Unit {
        override fun invoke(popup: DialogPopup, view: View, disposable: CompositeDisposable) {
            val bind = BoxRewardBinding.bind(view)
            bind.numberText.text = num.toString()
            bind.openLayout.click { call(popup) }
            // The dismiss comes before the DialogManager call, so the box popup is already closing
            // when the next dialog is queued.
            bind.closeImage.click { DialogPopup.dismiss(popup);DialogManager.show(mActivity, "宝箱奖励弹窗") }
        }
    }

    /**
     * 短剧观看结束，展示弹窗
     */
    fun dramaFinishedPopup(mActivity: Activity, name: String, callback: (Boolean) -> Unit) {
        DialogPopup.create(R.layout.popup_drama_finished_layout)
            .setBinder(DramaFinishedPopupBinder(name, callback))
            .show(mActivity)
    }

    class DramaFinishedPopupBinder(
        private val name: String,
        private val callback: (Boolean) -> Unit
    ) : (DialogPopup, View, CompositeDisposable) -> Unit {
        override fun invoke(popup: DialogPopup, view: View, compositeDisposable: CompositeDisposable) {
            val bind = DramaFinishedBinding.bind(view)
            bind.contentText.text = "《$name》播完了，您可以重新观看，或者回首页选择更多精彩短剧～"
            // The callback runs before the dismiss, so it sees the popup still showing.
            bind.negativeText.click { callback(false);DialogPopup.dismiss(popup) }
            bind.positiveText.click { callback(true);DialogPopup.dismiss(popup) }
        }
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
        DialogPopup.create(R.layout.double_reward_popup_layout)
            .setBinder(DoubleRewardPopupBinder(num, videoCall, finishCall))
            .show(mActivity)
    }

    class DoubleRewardPopupBinder(
        private val num: Long,
        private val videoCall: () -> Unit,
        private val finishCall: () -> Unit
    ) : (DialogPopup, View, CompositeDisposable) -> Unit {
        /**
         * Each bind resets the shared state, with remainingDoubles set to rewardTimes and
         * totalBonus set to num. For example, rewardTimes 3 and num 100 show "+100" and "可连续翻倍3次".
         */
        override fun invoke(popup: DialogPopup, view: View, disposable: CompositeDisposable) {
            val bind = DoubleRewardBinding.bind(view)
            bind.bonusText.text = "+$num"
            // Assigning flags replaces the paint's whole flag set with the underline flag alone.
            bind.finishText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            remainingDoubles = rewardTimes
            totalBonus = num

            val text = "可连续翻倍${rewardTimes}次"
            // The colour span covers the first match of the count's digits. For "可连续翻倍3次" that is
            // index 5 to 6, the single digit 3.
            bind.timesText.text = SpanBuilder.of(text)
                .color(
                    Color.parseColor("#FE2B54"),
                    text.indexOf(rewardTimes.toString()),
                    text.indexOf(rewardTimes.toString()) + rewardTimes.toString().length
                ).build()

            // The popup is dismissed before videoCall runs, so the caller starts the video with
            // this popup already closing.
            bind.videoLayout.click { DialogPopup.dismiss(popup);videoCall() }
            bind.finishText.click { DialogPopup.dismiss(popup);finishCall() }
            bind.closeImage.click { DialogPopup.dismiss(popup);finishCall() }
        }
    }

    /**
     * 连续倍数奖励获得弹窗
     */
    fun continuousDoubleRewardPopup(
        mActivity: Activity, videoCall: () -> Unit, finishCall: () -> Unit
    ) {
        DialogPopup.create(R.layout.double_reward_popup_layout)
            .setBinder(ContinuousRewardPopupBinder(mActivity, videoCall, finishCall))
            .show(mActivity)
    }

    class ContinuousRewardPopupBinder(
        private val mActivity: Activity,
        private val videoCall: () -> Unit,
        private val finishCall: () -> Unit
    ) : (DialogPopup, View, CompositeDisposable) -> Unit {
        override fun invoke(popup: DialogPopup, view: View, disposable: CompositeDisposable) {
            val bind = DoubleRewardBinding.bind(view)
            bind.finishText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            // Shows the running total from the shared state. With the example above, after one
            // video adding 50 it reads "+150" and "可连续翻倍2次".
            bind.bonusText.text = "+$totalBonus"

            val text = "可连续翻倍${remainingDoubles}次"
            bind.timesText.text = SpanBuilder.of(text)
                .color(
                    Color.parseColor("#FE2B54"),
                    text.indexOf(remainingDoubles.toString()),
                    text.indexOf(remainingDoubles.toString()) + remainingDoubles.toString().length
                ).build()

            // While doubles remain, the popup stays open and a rewarded ad starts; LookVideoCall
            // then rewrites this same binding. At zero the click acts like the finish text.
            bind.videoLayout.click {
                // videoCall is passed on as finishCall, so it runs only when LookVideoCall drives
                // the count down to zero.
                if (remainingDoubles > 0) showRewardVideo(mActivity, bind, popup, videoCall)
                else {
                    DialogPopup.dismiss(popup)
                    finishCall()
                }
            }
            bind.finishText.click { DialogPopup.dismiss(popup);finishCall() }
            bind.closeImage.click { DialogPopup.dismiss(popup);finishCall() }
        }
    }

    /**
     * 奖励弹窗确认关闭
     * @param call 关闭弹窗回调
     */
    fun dismissRewardPopup(mActivity: Activity, call: () -> Unit) {
        DialogPopup.create(R.layout.dismiss_reward_popup_layout)
            .setBinder(CloseBinder)
            .setOnDismiss(call)
            .show(mActivity)
    }

    /**
     * The close confirmation: the close image and text stop the animation and close the popup; the
     * popup's onDismiss runs the caller's follow-up.
     */
    object CloseBinder : (DialogPopup, View, CompositeDisposable) -> Unit {
        override fun invoke(popup: DialogPopup, view: View, disposable: CompositeDisposable) {
            val bind = PopupDismissBinding.bind(view)
            bind.closeText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            bind.closeImage.click { bind.animView.stop();DialogPopup.dismiss(popup) }
            bind.closeText.click { bind.animView.stop();DialogPopup.dismiss(popup) }
        }
    }

    // 每看完一次翻倍视频，更新累计奖励和剩余翻倍次数
    class LookVideoCall(
       val bind: DoubleRewardBinding,
       val popup: DialogPopup,
       val finishCall: () -> Unit) : AdCallback {
       override fun onVideoComplete(ecpm: Int) {
            // Launched on the shared scope, so the request is not tied to the popup's lifecycle
            // and a failure goes to exceptionHandler.
            scope.launch(CoroutineName("【连续看视频处理】") + exceptionHandler) {
               // Reports the ad's ecpm to the server and expects the bonus, the timestamp and the
               // remaining ad count in return.
               val videoModel = videoRepository.lookVideo(ecpm, "videos", true)
               withContext(Dispatchers.Main) {
                   // A null result or a bonus of -1 is treated as a refusal: a toast is shown and
                   // no counter, text or remaining-ad count changes.
                   if (videoModel == null || videoModel.info.bonus == -1L) {
                       ToastUtil.show("不可以频繁看视频")
                       return@withContext
                   }
                   // The server's remaining-ad count is stored in BusConfig before the local
                   // doubling counters move.
                   BusConfig.leftAds = videoModel.leftAds
                   lastVideoTime = videoModel.info.time
                    // Decremented only after an accepted result. The continuous binder starts ads
                    // only while the count is above zero, so with that binder as the sole entry
                    // the count stops at zero.
                    --remainingDoubles
                   totalBonus += videoModel.info.bonus
                   bind.bonusText.text = "+${totalBonus}"
                   val str = "可连续翻倍${remainingDoubles}次"
                   // Unlike the binder's span, this one runs from the digits to the end of the
                   // string, so for "可连续翻倍2次" it covers index 5 to 7, the digit and the trailing
                   // character.
                   bind.timesText.text = SpanBuilder.of(str)
                       .color(Color.parseColor("#FE2B54"), str.indexOf(remainingDoubles.toString()), str.length)
                       .build()
                   // When the last double is used up, the popup closes and finishCall (the
                   // binder's videoCall) runs once.
                   if (remainingDoubles == 0) {
                       DialogPopup.dismiss(popup)
                       finishCall.invoke()
                   }
               }
           }
       }
    }
}
