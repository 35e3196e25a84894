/*
 * Builds the two argument-free navigation actions that lead from the withdraw page to customer
 * service and to the withdraw history.
 */
package com.yt.hjtd.aext.ui.withdraw

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.yt.hjtd.R

/** The actions that leave the withdraw page (res/navigation/nav_main.xml). */
class WithdrawFragmentDirections private constructor() {
    companion object {
        fun actionWithdrawFragmentToWithdrawKfFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_withdrawFragment_to_withdrawKfFragment)

        fun actionWithdrawFragmentToWithdrawHistoryFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_withdrawFragment_to_withdrawHistoryFragment)
    }
}
