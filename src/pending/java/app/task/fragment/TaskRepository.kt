package app.task.fragment

import app.bus.viewmodel.ApiRepository
import app.network.reward.RewardNetwork
import app.params.ApiParamsProvider
import app.params.ParamsBuilder

class TaskRepository : ApiRepository() {

    fun taskList() = apiFlow {
        RewardNetwork.instance.getService()
            .getHomePageTasks(ApiParamsProvider.CommonParamsBuilder.build())
    }

    /**
     * This one is a suspend call, unlike the apiFlow functions beside it.
     */
    suspend fun rewardTask(taskId: Int) = apiCall {
        RewardNetwork.instance.getService().finishDailyTask(
            ApiParamsProvider.CommonParamsBuilder.build(),
            ParamsBuilder.create().put("taskId", taskId).build()
        )
    }

    /**
     * The request body is empty; only the common params carry data.
     */
    fun signAward() = apiFlow {
        RewardNetwork.instance.getService().claimSignAward(
            ApiParamsProvider.CommonParamsBuilder.build(),
            ParamsBuilder.create().build()
        )
    }
}
