/*
 * API callback for an invite code lookup. On success it checks the returned master info and, if it
 * is usable, opens the bind-master popup with the entered code, the current popup and the optional
 * callback.
 */
package app.popup

import android.app.Activity
import app.network.callback.ApiCallback
import app.client.main.ui.widget.dialog.DialogPopup
import app.base.core.callback.ActionCallback
import app.bus.util.StringUtils
import base.util.ToastUtil
import com.yt.hjtd.normalbus.network.model.VmMasterInfo
import io.reactivex.disposables.CompositeDisposable

class InviteCodeSubmitCallback(
    disposable: CompositeDisposable,
    private val activity: Activity,
    private val code: String,
    private val popup: DialogPopup,
    private val callback: ActionCallback?
) : ApiCallback<VmMasterInfo?>(disposable) {

    public override fun onSuccess(info: VmMasterInfo?) {
        // Rejects a null result, or one where both inviteCode and bindCode are empty; having
        // either one set is enough to continue.
        if (info == null || (StringUtils.isEmpty(info.inviteCode) && StringUtils.isEmpty(info.bindCode))) {
            ToastUtil.show("请输入有效的邀请码~")
        } else {
            PopupHelper.buildBindMasterPopup(activity, info, code, popup, callback)
        }
    }
}
