/*
 * Binds the privacy consent dialog. It builds an HTML notice for the content view, puts a
 * clickable agreement span from PopupHelper on the policy view, and wires the decline and agree
 * buttons. Both buttons dismiss the popup before calling their own callbacks.
 */
package app.popup

import android.app.Activity
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import app.databinding.PrivacyDialogBinding
import app.client.main.ui.widget.dialog.DialogPopup
import app.base.core.click.ClickHelper.click
import io.reactivex.disposables.CompositeDisposable

class PrivacyContentBinder(
    private val mActivity: Activity,
    private val listener: PopupHelper.AgreementListener,
    private val noAgree: () -> Unit,
    private val onClickCall: () -> Unit
) : (DialogPopup, View, CompositeDisposable) -> Unit {

    override fun invoke(popup: DialogPopup, view: View, compositeDisposable: CompositeDisposable) {

        with(PrivacyDialogBinding.bind(view)) {

            // The notice is written as HTML so the <b> segments render bold once passed through
            // Html.fromHtml.
            val html = buildString {
                append("亲爱的用户,欢迎你信任并使用《")
                append("好剧天地")
                append("》，您在")
                append("使用我们产品时，我们会在您的同意之后会获取基本设备信息（<b>DeviceId、IMEI、IMSI、AndroidId、SSID</b>）和读取<b>MAC地址</b>，在您同意之后还需要<b>读取已安装应用列表</b>。这些设备信息将用于<b>进入应用前</b>的<b>防作弊识别与标识唯一设备</b>，更方面我们提供<b>精细化服务</b>，")
                append("此外我们还会请求<b>用户地理位置信息用于广告个性化推荐与用户统计</b>，如您不希望开启相关功能,可停止使用对应服务,我们将不会开启与用户使用的服务无关的功能。")
                append(" ")
                append("当我们要将基于特定目的收集而来的信息用于其他目的时,会事先征求您的同意，")
                append("<b>我们将采取必要措施保护您的个人信息的安全</b>。")
            }

            tvContent.text = Html.fromHtml(html)
            // LinkMovementMethod is what lets the clickable spans in the policy text receive taps;
            // without it the links would not respond.
            tvPolicy.isClickable = true
            tvPolicy.movementMethod = LinkMovementMethod.getInstance()

            val ssb = PopupHelper.buildAgreementSpan(popup, mActivity, "您可阅读《用户协议》和《隐私政策》了解详细信息，如您同意，请点击“同意”允许我们获取相关信息", listener)
            tvPolicy.text = ssb

            // Decline runs noAgree and agree runs onClickCall, each only after the popup is
            // dismissed.
            tvNoAgree.click {
                DialogPopup.dismiss(popup)
                noAgree.invoke()
            }

            tvAgree.click {
                DialogPopup.dismiss(popup)
                onClickCall.invoke()
            }
        }
    }
}
