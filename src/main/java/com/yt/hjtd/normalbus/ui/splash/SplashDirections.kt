package com.yt.hjtd.normalbus.ui.splash

import android.os.Bundle
import androidx.navigation.NavDirections
import com.yt.hjtd.R

/** The actions that leave the splash page (res/navigation/nav_main.xml). */
class SplashDirections private constructor() {

    /** To login, in place of the splash; canGoBack false makes Back on the login page leave the app. */
    class ActionSplashFragmentToLoginFragment : NavDirections {
        private var canGoBack = false

        fun setCanGoBack(canGoBack: Boolean): ActionSplashFragmentToLoginFragment = apply { this.canGoBack = canGoBack }

        override fun getActionId(): Int = R.id.action_splashFragment_to_loginFragment

        override fun getArguments(): Bundle = Bundle().apply { putBoolean("canGoBack", canGoBack) }
    }

    companion object {
        fun actionSplashFragmentToLoginFragment() = ActionSplashFragmentToLoginFragment()
    }
}
