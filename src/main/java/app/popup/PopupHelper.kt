/*
 * Builds and shows the app's dialogs through one DialogPopup chain: create with a layout, add a
 * PopConfig for the title, margins and cancelability, set a style number and a binder that wires
 * the inflated view, then show on an Activity. buildInviteCodePopup, buildBindMasterPopup and
 * showLoginExpiredPopup also return the shown popup, so callers can dismiss it later. The two
 * invite-code requests call MasterRepository and handle the reply in callbacks tied to a
 * CompositeDisposable. buildAgreementSpan turns the two agreement titles inside a text into
 * clickable spans that forward to AgreementListener.
 */
package app.popup

import android.app.Activity
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.yt.hjtd.normalbus.R
import com.yt.hjtd.normalbus.network.model.VmBindMaster
import com.yt.hjtd.normalbus.network.model.VmMasterInfo
import com.yt.hjtd.normalbus.weights.dialogfragment.model.PopConfig
import app.base.core.click.ClickHelper.click
import base.util.ToastUtil
import base.net.error.ApiException
import app.base.core.callback.ActionCallback
import app.databinding.PopupCancelAccountBinding
import app.databinding.PopupInviteRewardBinding
import app.main.common.user.UserManager
import com.app.core.util.format.AmountFormatter
import app.network.callback.ApiCallback
import app.network.repository.MasterRepository
import app.client.main.ui.widget.dialog.DialogPopup
import app.channel.ChannelChecker
import app.config.LocalSpConfig
import io.reactivex.disposables.CompositeDisposable

/**
 * 弹窗辅助工具类，负责创建和展示各种弹窗
 */
object PopupHelper {

    /**
     * 协议点击接口
     */
    interface AgreementListener {
        /**
         * Called from the clickable privacy-policy span that buildAgreementSpan creates;
         * onUserAgreementClick is called from the user-agreement span.
         */
        fun onPrivacyPolicyClick()
        fun onUserAgreementClick()
    }

    /**
     * Both the activity and btnCall go to AgreementDialogBinder, so that binder decides when
     * btnCall runs.
     */
    fun showWarmTipPopup(mActivity: Activity, btnCall: () -> Unit) {
        DialogPopup.create(R.layout.popup_layout_agreement)
            .setStyle(2)
            .setConfig(
                PopConfig.Builder()
                    .setTitle("温馨提示")
                    .setMargin(intArrayOf(28, 40, 28, 35))
                    .build()
            )
            .setBinder(AgreementDialogBinder(btnCall, mActivity))
            .show(mActivity)
    }

    /**
     * 显示邀请规则弹窗
     */
    fun showInviteRulesPopup(activity: Activity) {
        // PopupTextBinder is passed as a single object, so every popup shown here uses the same
        // binder instance.
        DialogPopup.create(R.layout.popup_layout_text)
            .setStyle(2)
            .setConfig(
                PopConfig.Builder()
                    .setTitle("邀请规则")
                    .setMargin(intArrayOf(14, 59, 14, 21))
                    .build()
            )
            .setBinder(PopupTextBinder)
            .show(activity)
    }

    /**
     * 显示用户协议弹窗
     */
    fun showAgreementPopup(
        mActivity: Activity, listener: AgreementListener, noAgree: () -> Unit,
        onClickCall: () -> Unit
    ) {
        // The popup is made non-cancelable before any config is set; both callbacks and the
        // listener go to PrivacyContentBinder, which wires them.
        DialogPopup.create(R.layout.popup_layout_privacy_content)
            .setCancelable(false)
            .setBinder(PrivacyContentBinder(mActivity, listener, noAgree, onClickCall))
            .show(mActivity)
    }

    /**
     * 显示空白弹窗
     */
    fun showLogoutDialog(activity: Activity) {
        // The layout has no content of its own; what the popup shows and does comes from
        // ExitDialogBinder.
        DialogPopup.create(R.layout.popup_empty_layout)
            .setConfig(PopConfig.Builder().setTitle("").build())
            .setStyle(2)
            .setBinder(ExitDialogBinder)
            .show(activity)
    }

    /**
     * 创建填写邀请码弹窗
     */
    fun buildInviteCodePopup(fragment: Activity, call: ActionCallback?): DialogPopup {
        // `also` shows the popup and still returns it, so the caller keeps a reference it can
        // dismiss later.
        return DialogPopup.create(R.layout.popup_layout_invite_code)
            .setConfig(PopConfig.Builder().setTitle("你的邀请人").build())
            .setStyle(2)
            .setBinder(InviteCodePopup(fragment, call))
            .also { it.show(fragment) }
    }

    /**
     * 显示拜师奖励弹窗
     */
    fun showMasterRewardPopup(activity: Activity, inviteAmount: Int, call: ActionCallback) {
        // The binder lambda receives the popup itself as `helper`, which is what
        // DialogPopup.dismiss takes.
        DialogPopup.create(R.layout.popup_invite_reward)
            .setConfig(PopConfig.Builder().setTitle("拜师奖励").build())
            .setStyle(2)
            .setBinder { helper, root, _ ->
                val h = PopupInviteRewardBinding.bind(root)
                h.closeButton.click {
                    // The popup is dismissed before the callback runs, so the callback never sees
                    // this popup still open.
                    DialogPopup.dismiss(helper)
                    call.onAction()
                }
                // The amount is shown as a plus sign followed by AmountFormatter's output for
                // inviteAmount.
                h.amountText.text = "+${AmountFormatter.format(inviteAmount)}"
            }.show(activity)
        // This runs as soon as show() returns, not when the popup closes, so the stored amount is
        // cleared even if the user never taps close.
        LocalSpConfig.resetInviteAmount()
    }

    /**
     * 创建绑定导师弹窗
     * @return 绑定导师弹窗
     */
    fun buildBindMasterPopup(
        activity: Activity,
        info: VmMasterInfo,
        s: String,
        dialog: DialogPopup,
        call: ActionCallback?,
    ): DialogPopup {
        // The existing popup `dialog` and the code `s` go to BindMasterPopup, so that binder can
        // act on the earlier popup as well as this one.
        return DialogPopup.create(R.layout.layout_bind_master)
            .setConfig(PopConfig.Builder().setTitle("绑定邀请人").build())
            .setStyle(2)
            .setBinder(BindMasterPopup(info, activity, dialog, s, call))
            .also { it.show(activity) }
    }

    /**
     * 构建协议内容文本（带可点击协议链接）
     */
    fun buildAgreementSpan(
        dialog: DialogPopup,
        activity: Activity,
        s: String,
        listener: AgreementListener,
    ): SpannableString {
        // s must contain both markers; each span covers the first occurrence. For text starting
        // with 您可阅读《用户协议》和《隐私政策》, the user-agreement span covers indices 4 to 10 and the privacy
        // span covers 11 to 17, since each marker is 6 characters long.
        val spannableStr = SpannableString(s)
        val userAgreementText = "《用户协议》"
        val privacyPolicyText = "《隐私政策》"

        // 设置用户协议点击
        val userAgreementStart = s.indexOf(userAgreementText)
        spannableStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // A tap on the user-agreement span only notifies the listener; the popup is not
                // touched here.
                listener.onUserAgreementClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                // This replaces ClickableSpan's default link color and underline with a fixed
                // color and a synthetic bold, so both titles look the same.
                ds.color = Color.parseColor("#45CDFF") // 设置文字颜色
                ds.isFakeBoldText = true
                ds.isUnderlineText = false // 不显示下划线
            }
        }, userAgreementStart, userAgreementStart + userAgreementText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // 设置隐私政策点击
        val privacyStart = s.indexOf(privacyPolicyText)
        spannableStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // A tap on the privacy span likewise only forwards to the listener.
                listener.onPrivacyPolicyClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#45CDFF") // 设置文字颜色
                ds.isFakeBoldText = true
                ds.isUnderlineText = false
            }
        }, privacyStart, privacyStart + privacyPolicyText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        return spannableStr
    }

    /**
     * 请求验证邀请码
     */
    fun requestVerifyInviteCode(
        activity: Activity,
        s: String,
        dialog: DialogPopup,
        call: ActionCallback?,
        disposable: CompositeDisposable,
    ) {
        // Handling of the verifyCode reply lives entirely in InviteCodeSubmitCallback, which gets
        // the disposable, activity, code, the popup and the caller's callback.
        MasterRepository.service().verifyCode(s)
            .subscribe(InviteCodeSubmitCallback(disposable, activity, s, dialog, call))
    }

    /**
     * 显示网络错误弹窗
     */
    fun showNetworkErrorPopup(activity: Activity, call: ActionCallback?) {
        // The title is the network-error one, but the layout and binder are the permission-setting
        // ones; the config marks the popup not cancelable.
        DialogPopup.create(R.layout.popup_permission_setting)
            .setConfig(PopConfig.Builder().setTitle("网络错误").setCancelable(false).build())
            .setStyle(2)
            .setBinder(PermissionSettingsPopup(activity, call))
            .show(activity)
    }

    /**
     * ConfirmMessageBinder takes its callbacks in the order no, then ok, the reverse of this
     * method's parameters; s may be null.
     */
    fun showConfirmMessagePopup(activity: Activity, s: String?, ok: ActionCallback, no: ActionCallback) {
        // 显示确认弹窗
        DialogPopup.create(R.layout.dialog_confirm_message)
            .setConfig(PopConfig.Builder().setCancelable(false).build())
            .setStyle(3)
            .setBinder(
                ConfirmMessageBinder(s, no, ok)
            ).show(activity)

    }

    /**
     * ForceUpgradePopup takes ok before no; the config marks the popup not cancelable.
     */
    fun showForceUpgradePopup(activity: Activity, ok: ActionCallback, no: ActionCallback) {
        DialogPopup.create(R.layout.dialog_force_upgrade)
            .setConfig(PopConfig.Builder().setCancelable(false).build())
            .setStyle(3).setBinder(
                ForceUpgradePopup(ok, no)
            )
            .show(activity)
    }


    /**
     * The popup is returned after it is shown, so the caller can dismiss it itself.
     */
    fun showLoginExpiredPopup(mActivity: Activity, call: ActionCallback): DialogPopup {
        return DialogPopup.create(R.layout.dialog_login_expired)
            .setConfig(PopConfig.Builder().setTitle("温馨提示").setCancelable(false).build())
            .setStyle(2).setBinder(
                LoginExpiredPopup(call)
            ).also { it.show(mActivity) }
    }

    /**
     * Nothing is returned here. Confirm dismisses and then calls call if it is not null, so a null
     * call just closes the popup. Cancel only dismisses.
     */
    fun buildCancelAccountPopup(ownerActivity: Activity, call: ActionCallback?) {
        DialogPopup.create(R.layout.popup_cancel_account)
            .setConfig(PopConfig.Builder().setTitle("是否注销账号?").build())
            .setStyle(2).setBinder { helper, root, _ ->
                val b = PopupCancelAccountBinding.bind(root)
                b.confirmButton.click {
                    DialogPopup.dismiss(helper)
                    call?.onAction()
                }
                b.cancelButton.click {
                    DialogPopup.dismiss(helper)
                }
            }.show(ownerActivity)
    }


    /**
     * 请求绑定邀请人
     */
    fun requestBindInviter(
        dialog: DialogPopup,
        otherDialog: DialogPopup,
        s: String,
        call: ActionCallback?,
        disposable: CompositeDisposable,
    ) {
        // ApiCallback receives the disposable, which ties this request to the caller's
        // CompositeDisposable.
        MasterRepository.service().bindMaster(s).subscribe(object : ApiCallback<VmBindMaster>(disposable) {
            override fun onError(apiException: ApiException) {
                // Errors get only ApiCallback's default handling; neither popup is dismissed.
                super.onError(apiException)
            }

            override fun onSuccess(master: VmBindMaster) {
                // When the bind fails, only a toast is shown and both popups stay open, so the
                // user can enter another code.
                if (master.isBound()) {
                    // The master id is stored locally before the popups close and the caller is
                    // notified.
                    LocalSpConfig.setBindMasterId(master.masterId())
                    DialogPopup.dismiss(dialog)
                    DialogPopup.dismiss(otherDialog)
                    ToastUtil.show("绑定邀请人成功~")
                    call?.onAction()
                    // The user is reloaded with the current uid and token so the new binding is
                    // picked up.
                    UserManager.refresh(
                        UserManager.uid(),
                        UserManager.token()
                    )
                } else {
                    ToastUtil.show("请输入有效的邀请码~")
                }
            }
        })
    }

    /**
     * 显示隐私政策弹窗
     */
    fun showPrivacyPolicyPopup(
        fragment: Activity,
        listener: AgreementListener,
        onClickCall: ActionCallback,
    ) {
        // The <b> tags are part of the string itself and reach AgreementPopup unchanged.
        val content =
            "亲爱的用户,欢迎你信任并使用《好剧天地》，您在使用我们产品时，我们会在您的同意之后会获取基本设备信息（<b>DeviceId、IMEI、IMSI、AndroidId、SSID</b>）和读取<b>MAC地址</b>，在您同意之后还需要<b>读取已安装应用列表</b>。这些设备信息将用于<b>进入应用前</b>的<b>防作弊识别与标识唯一设备</b>，更方面我们提供<b>精细化服务</b>，此外我们还会请求<b>用户地理位置信息用于广告个性化推荐与用户统计</b>，如您不希望开启相关功能,可停止使用对应服务,我们将不会开启与用户使用的服务无关的功能。 当我们要将基于特定目的收集而来的信息用于其他目的时,会事先征求您的同意，<b>我们将采取必要措施保护您的个人信息的安全</b>。"

        // The popup can be cancelled only when ChannelChecker.isDisabled() is false. On confirm,
        // the popup passed as `data` is dismissed first and then onClickCall runs.
        DialogPopup.create(R.layout.popup_privacy_policy).setStyle(6).setConfig(
            PopConfig.Builder()
                .setCancelable(!ChannelChecker.isDisabled())
                .setTitle("温馨提示")
                .build(),
        ).setOnConfirm { data ->
            DialogPopup.dismiss(data)
            // onClickCall is also given to AgreementPopup below, which receives the body text, the
            // agreement line with both markers, and the refusal notice.
            onClickCall.onAction()
        }.setBinder(
            AgreementPopup(
                content, fragment,
                "您可阅读《用户协议》和《隐私政策》了解详细信息，如您同意，请点击“同意”允许我们调用相关权限",
                listener,
                onClickCall,
                "我们非常重视对您个人信息的保护，承诺严格按照隐私权政策保护及处理您的信息，如不同意该政策，很遗憾我们将无法提供服务",
            )
        ).show(fragment)
    }

}
