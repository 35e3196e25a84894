/*
 * Runs the splash screen as the SplashView that ConfigContext calls back into: it shows the
 * privacy popup, requests push permission once the user model loads, shows the splash ad, and
 * routes to login or the main tabs. Push permission results from both the initial request and the
 * permission-back event go to configContext, and ad close or callback reports the push status. The
 * fragment must be attached in onViewMCreated before any callback, and on view teardown it
 * releases configContext before the ad.
 */
package com.yt.hjtd.normalbus.ui.splash

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.yt.hjtd.MainActivity
import com.yt.hjtd.R
import com.yt.hjtd.normalbus.network.model.VmMj
import com.yt.hjtd.normalbus.ui.browser.BrowserActivity
import com.yt.hjtd.normalbus.ui.initialize.ConfigContext
import app.common.lib.bus.event.observe
import com.android.base.navigation.NavHelper
import app.common.lib.notify.NotifyUtils
import app.ad.listener.SplashAdListener
import app.ad.splash.SplashAd
import app.channel.AdUnitIds
import app.databinding.SplashBinding
import app.constant.AgreementUrls
import app.module.core.ui.agreement.PushHelper
import app.base.BaseFragment
import app.main.flow.MainViewModel
import app.module.core.ui.page.splash.SplashView
import app.popup.PopupHelper
import app.helper.track.EventTracker
import app.log.Logger

class SplashFragment : BaseFragment<SplashBinding>(), SplashView {
    /**
     * Scoped to the host activity, so switchTab and jzTokenState changes are seen by the activity
     * and its other fragments.
     */
    private val viewModel by activityViewModels<MainViewModel>()
    private var shownSplashAd: SplashAd? = null
    private var configContext = ConfigContext()
    /**
     * Cached from onUserModelLoaded so the permission-back handler can repeat the push request
     * with the same model; it stays null until that callback runs.
     */
    private var userModel: VmMj? = null

    override fun getTitle() = "欢迎页"
    override fun getLayoutId() = R.id.splashFragment

    override fun onViewMCreated(view: View, savedInstanceState: Bundle?) {
        // Registers this fragment as the view ConfigContext drives; later callbacks such as
        // showPrivacyDialog or showSplashAd depend on it.
        configContext.attach(this)

        // When the user returns from the permission screen, the push request is repeated and its
        // result goes back to configContext.
        observe(arrayOf("EVENT_PERMISSION_BACK")) {
            Logger.log("权限返回了===")
            PushHelper.requestPush(hostActivity, userModel) {
                configContext.onPushPermissionResult(it)
            }
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = SplashBinding.inflate(inflater, container, false)

    override fun onSkipClicked() {
        val nav = NavHelper.findNavController(this, R.id.splashFragment)
        // Pops the splash off the back stack first, then tells the shared view model to switch
        // tabs.
        nav?.navigateUp()
        viewModel.switchTab(true)
    }


    override fun showPrivacyDialog() {
        // Declining finishes the host activity; accepting calls agreePrivacy so ConfigContext can
        // continue the startup flow.
        PopupHelper.showAgreementPopup(
            hostActivity,
            object : PopupHelper.AgreementListener {
                override fun onPrivacyPolicyClick() {
                    BrowserActivity.launch(hostActivity, AgreementUrls.getPrivacyUrl())
                    EventTracker.track("首次打开提示", "隐私协议")
                }

                override fun onUserAgreementClick() {
                    BrowserActivity.launch(hostActivity, AgreementUrls.getUserAgreementUrl())
                    EventTracker.track("首次打开提示", "用户协议")
                }
            },
            {
                hostActivity.finish()
            },
            {
                configContext.agreePrivacy()
            }
        )
    }

    @SuppressLint("CheckResult")
    override fun onUserModelLoaded(mj: VmMj?) {
        userModel = mj
        PushHelper.requestPush(hostActivity, mj) {
            configContext.onPushPermissionResult(it)
        }
        EventTracker.track("通知开启状态", if (NotifyUtils.isEnabled()) "开" else "关")
    }

    override fun goLogin(canGoBack: Boolean) {
        // Waits until the fragment is at least STARTED, so navigation is not attempted while it is
        // stopped.
        lifecycleScope.launchWhenStarted {
            // 跳转登录页
            val navAction = SplashDirections.actionSplashFragmentToLoginFragment()
            // Passed as an argument to the login destination to decide whether back navigation is
            // allowed there.
            navAction.setCanGoBack(canGoBack)
            NavHelper.findNavController(this@SplashFragment, R.id.splashFragment)
                ?.navigate(navAction)
        }
    }

    override fun onLoginRequested() {
        viewModel.jzTokenState.value = true
    }

    override fun showSplashAd(isPushAllow: Boolean) {
        // Both onAdClosed and the setCallback handler forward the same isPushAllow value to
        // configContext.
        val splashAd = SplashAd.create(
            hostActivity,
            "Splash",
            0,
            binding.adContainer,
            AdUnitIds.splashAdId,
            object : SplashAdListener {
                override fun onAdShown() {

                }

                override fun onAdClosed() {
                    configContext.onPushStatus(isPushAllow)
                }
            }
        )
        splashAd.setCallback { _ ->
            configContext.onPushStatus(isPushAllow)
        }
        splashAd.show()
        // Kept so onDestroyView can release the ad.
        shownSplashAd = splashAd
    }

    override fun onSplashFinished() {

    }

    override fun onDestroyView() {
        // configContext is released first, then the base teardown, then the shown ad if there is
        // one.
        configContext.release()
        super.onDestroyView()
        shownSplashAd?.release()
    }

    override fun exitApp() {
        // The cast requires the host to be MainActivity; any other host throws ClassCastException.
        super.exitApp()
        (hostActivity as MainActivity).tryFinish()
    }
}
