/*
 * Collects withdraw check results by first clearing checkResult, then showing a reward hint for
 * statuses above 4 or else a warning popup whose callback navigates up.
 */
package com.yt.hjtd.aext.ui.withdraw

import com.android.base.navigation.NavHelper
import app.popup.reward.RewardPopup
import com.app.core.util.format.AmountFormatter
import com.yt.hjtd.aext.ui.withdraw.data.WeChatWithdraw
import kotlinx.coroutines.flow.FlowCollector

/**
 * 处理提现状态返回
 */
class WithdrawCheckCollector(private val fragment: WithdrawFragment) : FlowCollector<WeChatWithdraw> {

    override suspend fun emit(value: WeChatWithdraw) {
        fragment.cashViewModel.checkResult().value = null
        if (value.status > 4) {
            fragment.callShowRewardHint(value)
        } else {
            // Stays empty when nothing is selected; otherwise amount * 100 - balance goes to
            // formatCents, so amount 5 and balance 320 give 180.
            var reward = ""
            fragment.selected?.let {
                reward = AmountFormatter.formatCents(it.amount * 100 - it.balance)
            }
            RewardPopup.showWarningPopup(fragment.mActivity, value.status, reward) {
                // Status 1 navigates up before afterLeave, while other statuses call onLeave
                // before navigating up.
                when (value.status) {
                    1 -> {
                        NavHelper.findNavController(fragment, fragment.getLayoutId())?.navigateUp()
                        fragment.sharedViewModel.afterLeave()
                    }
                    else -> {
                        fragment.sharedViewModel.onLeave()
                        NavHelper.findNavController(fragment, fragment.getLayoutId())?.navigateUp()
                    }
                }
            }
        }
    }

}
