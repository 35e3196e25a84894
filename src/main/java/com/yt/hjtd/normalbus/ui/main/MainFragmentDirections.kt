package com.yt.hjtd.normalbus.ui.main

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.yt.hjtd.R

/** The actions that leave the main page (res/navigation/nav_main.xml). */
class MainFragmentDirections private constructor() {

    /** To login; fromMain tells the login page that it was opened from the main page. */
    class ActionMainFragmentToLoginFragment : NavDirections {
        private var fromMain = false

        fun setFromMain(fromMain: Boolean): ActionMainFragmentToLoginFragment = apply { this.fromMain = fromMain }

        override fun getActionId(): Int = R.id.action_mainFragment_to_loginFragment

        override fun getArguments(): Bundle = Bundle().apply { putBoolean("fromMain", fromMain) }
    }

    /** To the drama player; [drama] is the DPDrama as JSON, its index the episode to start at. */
    class ActionMainFragmentToDramaPlayerFragment(private val drama: String) : NavDirections {
        override fun getActionId(): Int = R.id.action_mainFragment_to_dramaPlayerFragment

        override fun getArguments(): Bundle = Bundle().apply { putString("drama", drama) }
    }

    companion object {
        fun actionMainFragmentToSplashFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_mainFragment_to_splashFragment)

        fun actionMainFragmentToLoginFragment() = ActionMainFragmentToLoginFragment()

        fun actionMainFragmentToZhuXiaoFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_mainFragment_to_zhuXiaoFragment)

        fun actionMainFragmentToWithdrawFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_mainFragment_to_withdrawFragment)

        fun actionMainFragmentToCoinFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_mainFragment_to_coinFragment)

        fun actionMainFragmentToDramaPlayerFragment(drama: String) = ActionMainFragmentToDramaPlayerFragment(drama)
    }
}
