/*
 * The account cancellation page. On view creation it builds the cancel popup, whose callback
 * cancels the account and then leaves the same way as Back. Leaving pops this page and has the
 * activity-scoped main view model switch tab.
 */
package com.yt.hjtd.normalbus.ui.zhuxiao

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.base.BaseFragment
import app.common.lib.bus.event.EventBus
import app.config.DjInfoStore
import app.databinding.ZhuxiaoBinding
import app.main.flow.MainViewModel
import app.manager.AccountManager
import app.popup.PopupHelper
import base.util.ToastUtil
import com.android.base.navigation.NavHelper
import com.yt.hjtd.R

/** Account cancellation: the page's notes with the confirm popup over them; confirming ends the account here. */
class ZhuXiaoFragment : BaseFragment<ZhuxiaoBinding>() {

    private val viewModel: MainViewModel by activityViewModels()

    override fun getToolbarTitle(): String = "注销账号"

    override fun getLayoutId(): Int = R.id.zhuXiaoFragment

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ZhuxiaoBinding.inflate(inflater, container, false)

    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {
        // Built on each view creation; the callback cancels first and only then leaves, so the
        // page is gone after the account is.
        PopupHelper.buildCancelAccountPopup(mActivity) {
            cancelAccount()
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        NavHelper.findNavController(this, getLayoutId())?.navigateUp()
        // The view model is shared through the activity, so it outlives this fragment and still
        // takes the switch after navigateUp.
        viewModel.switchTab(true)
    }

    companion object {
        /** Forgets the account and its profile on this device; the pages showing the user refresh. */
        fun cancelAccount() {
            // Logout and profile clearing come first, so that pages refreshing on the event posted
            // last find the user gone.
            AccountManager.logout()
            DjInfoStore.clear()
            ToastUtil.show("账号已注销")
            EventBus.post("EVENT_REFRESH_USER")
        }
    }
}
