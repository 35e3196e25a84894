/*
 * Handles each non-null cash result: notifies the shared view model, then shows a success popup
 * whose second callback records success, stores the returned balance, sets refreshState to true
 * and sends a barrage for the amount.
 */
package com.yt.hjtd.aext.ui.withdraw

import app.popup.reward.RewardPopup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * 现金提现结果
 */
internal suspend fun CoroutineScope.cashResultCoroutine(fragment: WithdrawFragment) {
    fragment.cashViewModel.cashResult().filterNotNull().collectLatest { item ->
        fragment.sharedViewModel.onCashResult()
        RewardPopup.showSuccessPopup(fragment.mActivity, item.amount,
            {
                fragment.sharedViewModel.onDialogDismiss()
            }) {
            fragment.sharedViewModel.onWithdrawSuccess()
            // 更新余额
            fragment.sharedViewModel.balance().value = item.balance
            fragment.cashViewModel.refreshState().value = true
            fragment.selected?.let {
                // Only a selected item of type 0 raises the first-withdraw flag, and a null
                // selection skips it.
                if (it.type == 0) {
                    fragment.sharedViewModel.firstWithdrawFlag().value = true
                }
            }
            fragment.callSendBarrage(item.amount)
        }
        fragment.cashViewModel.withdrawRequest().value = null
    }
}
