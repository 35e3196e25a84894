/*
 * Turns each non-null cash event from the view model into a video bonus popup whose callback
 * publishes the new balance.
 */
package com.yt.hjtd

import app.popup.reward.RewardPopup
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

class CashFlowCollector(private val activity: MainActivity) {
    suspend fun run() {
        activity.viewModel.cashFlow().filterNotNull().collectLatest { cash ->
            activity.viewModel.clearCashState()
            RewardPopup.showVideoBonusPopup(activity,cash.bonus){
                // A bonus of zero or less skips the balance update and the cash dialog.
                if (cash.bonus>0) {
                    activity.viewModel.cashLiveData.value = cash.balance
                    activity.viewModel.cashDialogLiveData.value=true
                }
            }
        }
    }
}
