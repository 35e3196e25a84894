/*
 * Shows a bonus popup for each red bag event flagged to show, after preparing the bag in the view
 * model.
 */
package com.yt.hjtd

import app.common.lib.bus.event.EventBus
import app.popup.reward.RewardPopup
import kotlinx.coroutines.flow.collectLatest

class RedbagFlowCollector(private val activity: MainActivity) {
    suspend fun run() {
        activity.viewModel.redbagFlow().collectLatest { redbag ->
            if (redbag.show) {
                activity.viewModel.prepareRedbag()
                // The first callback refreshes the bag; the second sets cash to the amount, opens
                // the red bag dialog and posts EVENT_UPDATE_CASH.
                RewardPopup.showBonusPopup(activity, redbag.rewardType, 1, {
                    activity.viewModel.refreshRedbag()
                }, {
                    activity.viewModel.cashLiveData.value = redbag.amount
                    activity.viewModel.redbagDialogLiveData.value = true
                    EventBus.post("EVENT_UPDATE_CASH")
                })
            }
        }
    }
}
