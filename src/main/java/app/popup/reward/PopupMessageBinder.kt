/*
 * Fills a confirm dialog's view for the error kind given by type, picking its message and button
 * label from string resources. Instances are called as a function with the popup, its bound view
 * and a CompositeDisposable, which this binder leaves unused. Tapping the button dismisses the
 * popup first and then runs btn.
 */
package app.popup.reward

import android.app.Activity
import android.view.View
import app.client.main.ui.widget.dialog.DialogPopup
import app.databinding.ConfirmDialogBinding
import app.base.core.click.ClickHelper.click
import com.yt.hjtd.normalbus.R
import io.reactivex.disposables.CompositeDisposable

class PopupMessageBinder(
    private val type: Int,
    private val activity: Activity,
    private val value: String,
    private val btn: () -> Unit
) : (DialogPopup, View, CompositeDisposable) -> Unit {

    override fun invoke(popup: DialogPopup, view: View, disposable: CompositeDisposable) {
        val pop = ConfirmDialogBinding.bind(view)
        // Types 1 to 4 each get their own message, and any other value falls back to str_error_5.
        pop.tv1.text = when (type) {
            1 -> {
                activity.getString(R.string.str_error_1)
            }

            2 -> {
                // R.string.str_error_2，带参数的格式串
                String.format(activity.getString(R.string.str_error_2), value)
            }

            3 -> {
                activity.getString(R.string.str_error_3)
            }

            4 -> {
                activity.getString(R.string.str_error_4)
            }

            else -> {
                activity.getString(R.string.str_error_5)
            }
        }
        // Labels do not pair one-to-one with messages: type 3 shares the OK label with unknown
        // types even though it has its own message.
        pop.tv2.text = when (type) {
            1 -> activity.getString(R.string.str_btn_known)
            2 -> activity.getString(R.string.str_btn_earn_coin)
            4 -> activity.getString(R.string.str_btn_back)
            else -> activity.getString(R.string.str_btn_ok)
        }
        pop.tv2.click {
            DialogPopup.dismiss(popup)
            btn()
        }
    }
}
