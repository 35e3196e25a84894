/*
 * Wraps three reward-service requests, each sent with common parameters: the task list and sign
 * award come back as flows via apiFlow, while rewardTask is a suspend call through apiCall.
 */
package app.task.fragment

import app.bus.viewmodel.ApiRepository
import app.network.reward.RewardNetwork
import app.network.params.CommonParamsBuilder
import app.network.params.ParamsBuilder

class TaskRepository : ApiRepository() {

    fun taskList() = apiFlow {
        RewardNetwork.service
            .getHomePageTasks(CommonParamsBuilder.build())
    }

    suspend fun rewardTask(taskId: Int) = apiCall {
        // The task id goes in a second parameter map under the taskId key.
        RewardNetwork.service.finishDailyTask(
            CommonParamsBuilder.build(),
            ParamsBuilder.create().put("taskId", taskId).build()
        )
    }

    fun signAward() = apiFlow {
        RewardNetwork.service.claimSignAward(
            CommonParamsBuilder.build(),
            ParamsBuilder.create().build()
        )
    }
}
