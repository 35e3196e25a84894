package app.module.core.ui.page.splash

import com.yt.hjtd.normalbus.network.model.VmMj

/** The splash page as its presenter (ConfigContext) drives it, step by step. */
interface SplashView {
    /** Leaves the splash for the main page. */
    fun onSkipClicked()

    /** Asks for the privacy consent (first launch). */
    fun showPrivacyDialog()

    /** The user model is there: next, the push permission. */
    fun onUserModelLoaded(mj: VmMj?)

    /** Sends the user to sign in instead of the main page. */
    fun goLogin(canGoBack: Boolean)

    /** The signed-in user's session is to be loaded. */
    fun onLoginRequested()

    fun showSplashAd(isPushAllow: Boolean)

    /** The splash ad is over, before the page is left. */
    fun onSplashFinished()
}
