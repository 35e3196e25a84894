/*
 * Wraps four reward-service endpoints as Flows for the withdraw screens. Each method follows the
 * same path: it builds common params with CommonParamsBuilder and request params with
 * ParamsBuilder, then calls RewardNetwork.service inside apiFlow and returns that Flow. Only
 * mallWithdraw adds fields to the request params; the other three send them empty.
 */
package app.withdraw

import app.network.params.CommonParamsBuilder
import app.network.params.ParamsBuilder
import app.bus.viewmodel.ApiRepository
import app.network.reward.RewardNetwork
import com.yt.hjtd.aext.net.model.CashResult
import com.yt.hjtd.aext.ui.withdraw.data.GetBigRedbag
import com.yt.hjtd.aext.ui.withdraw.data.WithdrawCheck
import com.yt.hjtd.aext.ui.withdraw.data.WithdrawData
import kotlinx.coroutines.flow.Flow

class WithdrawRepository : ApiRepository() {

    /**
     * 检查是否有大红包
     */
    fun checkBigRedbag(): Flow<WithdrawCheck> =
        apiFlow {
            val commonParams = CommonParamsBuilder.build()
            val params = ParamsBuilder.create().build()
            RewardNetwork.service.checkWithdrawReward(commonParams, params)
        }

    /**
     * 领取大红包
     */
    fun getWithdrawBigRb(): Flow<GetBigRedbag> =
        apiFlow {
            val commonParams = CommonParamsBuilder.build()
            val params = ParamsBuilder.create().build()
            RewardNetwork.service.claimBigRedbag(commonParams, params)
        }

    /**
     * 商城提现
     */
    fun mallWithdraw(
        subType: Int,
        gameIndex: Int,
        payChannel: Boolean,
        model: String,
        id: Long,
    ): Flow<CashResult> =
        apiFlow {
            val commonParams = CommonParamsBuilder.build()
            // The request fields combine the caller's subType, gameIndex, model and id with fixed
            // wechatId and payChannel values.
            val builder = ParamsBuilder.create()
            builder.put("subType", subType)
            builder.put("wechatId", 825)
            builder.put("payChannel", 1)
            builder.put("gameIndex", gameIndex)
            builder.put("model", model)
            builder.put("id", id)
            val params = builder.build()
            RewardNetwork.service.getCashResult(commonParams, params)
        }

    /**
     * Fetches the withdraw list and has the same shape as checkBigRedbag, only calling getCashList
     * instead.
     */
    fun withdrawList(): Flow<WithdrawData> =
        apiFlow {
            val commonParams = CommonParamsBuilder.build()
            val params = ParamsBuilder.create().build()
            RewardNetwork.service.getCashList(commonParams, params)
        }
}
