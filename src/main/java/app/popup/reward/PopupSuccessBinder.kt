/*
 * Fills a success popup with a formatted amount and the stored nickname and avatar, starts a light
 * animation on sd and fires success as soon as the view is bound. The animator is written into the
 * caller's Ref, so both the caller and this button can cancel it. The button cancels it, runs
 * btnCall, then dismisses.
 */
package app.popup.reward

import android.animation.Animator
import android.view.View
import app.helper.AnimHelper
import com.app.core.util.format.AmountFormatter
import app.config.DjInfoStore
import app.client.main.ui.widget.dialog.DialogPopup
import app.databinding.CountdownBinding
import app.base.core.click.ClickHelper.click
import base.image.ImageLoader
import com.yt.hjtd.normalbus.R
import io.reactivex.disposables.CompositeDisposable
import kotlin.jvm.internal.Ref

class PopupSuccessBinder(
    private val lightAnimator: Ref.ObjectRef<Animator>,
    private val success: () -> Unit,
    private val num: Long,
    private val btnCall: () -> Unit
) : (DialogPopup, View, CompositeDisposable) -> Unit {

    override fun invoke(popup: DialogPopup, view: View, disposable: CompositeDisposable) {
        val b = CountdownBinding.bind(view)
        // 光影效果
        lightAnimator.element = AnimHelper.startLightAnim(b.sd)
        // 调用成功事件
        success()
        b.pop3.text = AmountFormatter.format(num)
        b.tv2.text = DjInfoStore.nickname
        // If the avatar fails to load, default_cover is shown instead.
        ImageLoader.with(view).load(DjInfoStore.avatar).error(R.mipmap.default_cover).into(b.tv3)
        b.btn1.click {
            // 移除光影效果
            lightAnimator.element?.cancel()
            btnCall()
            // 关闭
            DialogPopup.dismiss(popup)
        }
    }
}
