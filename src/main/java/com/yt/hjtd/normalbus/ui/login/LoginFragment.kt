package com.yt.hjtd.normalbus.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.base.BaseFragment
import app.base.core.click.ClickHelper.click
import app.common.lib.bus.event.EventBus
import app.config.AppConfigHolder
import app.config.DjInfoStore
import app.databinding.LoginBinding
import app.login.LoginSdk
import app.main.common.user.UserManager
import app.main.flow.MainViewModel
import com.android.base.navigation.NavHelper
import com.yt.hjtd.MainActivity
import com.yt.hjtd.R

/**
 * Sign-in. Opened from the main page (fromMain) or from the splash (canGoBack: whether the user may leave without
 * signing in); otherwise Back offers to leave the app. Signing in posts EVENT_LOGIN_SUCCESS and returns to the
 * main page.
 */
class LoginFragment : BaseFragment<LoginBinding>() {

    private val viewModel: MainViewModel by activityViewModels()

    private val canLeave: Boolean
        get() = requireArguments().getBoolean("fromMain") || requireArguments().getBoolean("canGoBack")

    override fun getToolbarTitle(): String = "登录"

    override fun getLayoutId(): Int = R.id.loginFragment

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        LoginBinding.inflate(inflater, container, false)

    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {
        binding.tvSkip.visibility = if (canLeave) View.VISIBLE else View.GONE
        binding.tvSkip.click { leave() }
        binding.tvLogin.click {
            LoginSdk.login(mActivity) { account ->
                UserManager.refresh(account.uid, account.token)
                DjInfoStore.nickname = account.nickname
                DjInfoStore.avatar = account.avatar
                AppConfigHolder.getInstance().account().apply {
                    isLoginVisitor = false
                    isBindFirst = false
                }
                EventBus.post("EVENT_LOGIN_SUCCESS")
                leave()
            }
        }
    }

    override fun onBackPressed() {
        if (canLeave) leave() else (mActivity as MainActivity).tryFinish()
    }

    /** Back to the main page, which takes the index change only once it is on top again. */
    private fun leave() {
        NavHelper.findNavController(this, getLayoutId())?.navigateUp()
        viewModel.switchTab(true)
    }
}
