package com.yt.hjtd.normalbus.ui.initialize

import app.config.LocalSpConfig
import app.log.Logger
import app.main.common.user.UserManager
import app.module.core.ui.page.splash.SplashView
import com.yt.hjtd.normalbus.network.model.VmMj

/**
 * The splash page's presenter. On the first launch it asks for the privacy consent and goes on only once it is
 * given; then: the user model, the push permission, the splash ad, and last the main page, or the sign-in for a
 * returning user without a session (who may still go back to the main page).
 */
class ConfigContext {
    private var view: SplashView? = null
    private var firstLaunch = false
    private var finished = false

    fun attach(view: SplashView) {
        this.view = view
        firstLaunch = LocalSpConfig.isFirstOpen
        if (firstLaunch) view.showPrivacyDialog() else loadUser()
    }

    fun agreePrivacy() {
        LocalSpConfig.isFirstOpen = false
        loadUser()
    }

    /** The signed-in user, none without a session. */
    private fun loadUser() {
        view?.onUserModelLoaded(if (UserManager.token().isEmpty()) null else VmMj())
    }

    /** The push permission is settled: the splash ad comes next. */
    fun onPushPermissionResult(isPushAllow: Boolean) {
        view?.showSplashAd(isPushAllow)
    }

    /** The splash ad is over; the ad may report it more than once, the page is left once. */
    fun onPushStatus(isPushAllow: Boolean) {
        val view = view ?: return
        if (finished) return
        finished = true
        Logger.log("push allowed: $isPushAllow")
        view.onSplashFinished()
        when {
            UserManager.token().isNotEmpty() -> {
                view.onLoginRequested()
                view.onSkipClicked()
            }
            firstLaunch -> view.onSkipClicked()
            else -> view.goLogin(true)
        }
    }

    fun release() {
        view = null
    }
}
