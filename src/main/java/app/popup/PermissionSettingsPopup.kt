/*
 * Binds the permission dialog. One button opens the system Settings screen and leaves the dialog
 * showing. The cancel button dismisses the dialog and then runs the optional callback.
 */
package app.popup

import android.app.Activity
import android.view.View
import app.base.core.callback.ActionCallback
import app.base.core.click.ClickHelper.click
import app.databinding.PermissionSettingsBinding
import app.client.main.ui.widget.dialog.DialogPopup
import io.reactivex.disposables.CompositeDisposable

class PermissionSettingsPopup(
    private val activity: Activity,
    private val call: ActionCallback?
) : (DialogPopup, View, CompositeDisposable?) -> Unit {

    override fun invoke(popup: DialogPopup, v: View, disposable: CompositeDisposable?) {
        val binding = PermissionSettingsBinding.bind(v)

        binding.btn.click(action = OpenSettingsAction(activity))
        binding.cancel.click(action = DismissPopupAction(popup, call))
    }
}
