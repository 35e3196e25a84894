/*
 * Fills the bind-inviter dialog from a VmMasterInfo, showing the inviter's name and avatar and
 * hiding the level. It wires the buttons so that two of them send the bind request and one only
 * closes the dialog. The same host popup, code, callback and disposable go to both request
 * actions, so either tap starts the same request.
 */
package app.popup

import android.app.Activity
import android.view.View
import com.bumptech.glide.Glide
import com.yt.hjtd.normalbus.R
import com.yt.hjtd.normalbus.network.model.VmMasterInfo
import app.base.core.callback.ActionCallback
import app.base.core.click.ClickHelper.click
import app.databinding.BindMasterBinding
import app.client.main.ui.widget.dialog.DialogPopup
import io.reactivex.disposables.CompositeDisposable

class BindMasterPopup(
    private val vmMasterInfo: VmMasterInfo,
    private val activity: Activity,
    private val hostPopup: DialogPopup,
    private val code: String,
    private val call: ActionCallback?
) : (DialogPopup, View, CompositeDisposable) -> Unit {

    override fun invoke(popup: DialogPopup, v: View, disposable: CompositeDisposable) {
        val binding = BindMasterBinding.bind(v)
        val myMasterName = binding.myMasterName
        val textView = binding.textView
        val myMasterLevel = binding.myMasterLevel
        val masterHead = binding.masterHead
        val cancel = binding.cancel
        val btn = binding.btn
        val dtOne = binding.dtOne

        // The title is set here in code; it reads "Bind inviter".
        textView.text = "绑定邀请人"

        // dtOne and cancel both trigger PopupHelper.requestBindInviter, and btn only dismisses.
        dtOne.click(action = BindMasterConfirm(hostPopup, popup, code, call, disposable))
        btn.click(action = BindMasterDismiss(popup))
        cancel.click(action = BindMasterAccept(hostPopup, popup, code, call, disposable))
        myMasterName.text = vmMasterInfo.masterName()
        // The level view is hidden on every bind, whatever the layout declares.
        myMasterLevel.visibility = View.GONE
        // Glide shows the placeholder until the head URL loads. The load is tied to the activity's
        // lifecycle.
        Glide.with(activity).load(vmMasterInfo.headUrl()).placeholder(R.mipmap.load_ic_default2).into(masterHead)
    }
}
