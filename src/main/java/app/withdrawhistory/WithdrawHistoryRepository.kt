/*
 * Fetches the withdrawal history list through RewardNetwork with the common request parameters,
 * wrapped in ApiRepository.apiCall, and returns the result as a nullable QwHisData.
 */
package app.withdrawhistory

import app.bus.viewmodel.ApiRepository
import app.network.params.CommonParamsBuilder
import app.network.reward.RewardNetwork
import com.yt.hjtd.aext.ui.withdrawhistory.QwHisData

class WithdrawHistoryRepository : ApiRepository() {

    /**
     * 获取提现记录列表
     */
    suspend fun fetchHistories(): QwHisData? = apiCall {
        RewardNetwork.service.getWithdrawHistory(CommonParamsBuilder.build())
    }


}
