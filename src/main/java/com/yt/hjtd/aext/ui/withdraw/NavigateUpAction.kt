/*
 * Callable back action that calls sharedViewModel.onLeave before navigating up; navigation is
 * skipped when no controller is found.
 */
package com.yt.hjtd.aext.ui.withdraw

import com.android.base.navigation.NavHelper

/**
 * 导航返回上级操作
 */
class NavigateUpAction(private val fragment: WithdrawFragment) : () -> Unit {

    override fun invoke() {
        fragment.sharedViewModel.onLeave()
        NavHelper.findNavController(fragment, fragment.getLayoutId())?.navigateUp()
    }

}
