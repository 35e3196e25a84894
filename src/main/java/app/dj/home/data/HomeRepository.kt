/*
 * Fetches the newcomer red envelope reward from RewardNetwork, sending the common params plus an
 * empty ParamsBuilder set, and lets the inherited apiCall turn the response into a UserReward.
 */
package app.dj.home.data

import app.bus.viewmodel.ApiRepository
import app.network.reward.RewardNetwork
import com.yt.hjtd.aext.net.model.UserReward
import app.network.params.CommonParamsBuilder
import app.network.params.ParamsBuilder

class HomeRepository : ApiRepository() {

    suspend fun fetchUserReward(): UserReward {
        return apiCall {
            RewardNetwork.service.getNewcomerRedEnvelope(
                CommonParamsBuilder.build(),
                ParamsBuilder.create().build()
            )
        }
    }
}
