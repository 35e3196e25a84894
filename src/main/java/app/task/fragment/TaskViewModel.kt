/*
 * Holds the task screen's flows. The task list flow records each type-1 task's timer and the
 * largest of them in maxTaskTime. Setting timeState to a positive count starts a per-second
 * countdown, and setting signState to true starts one sign-in award request. Task rewards are
 * claimed inside launchUIWithError, and success runs on Main.
 */
package app.task.fragment

import base.net.error.ApiException
import app.bus.viewmodel.BaseViewModel
import app.log.Logger
import com.yt.hjtd.aext.net.model.RewardBean
import com.yt.hjtd.aext.net.model.TaskInfoData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.withContext

@OptIn(ExperimentalCoroutinesApi::class)
class TaskViewModel : BaseViewModel() {

    var maxTaskTime = 0

    val taskRepository = TaskRepository()

    /**
     * maxTaskTime is reset for each emitted list, so it only reflects the latest list. Any error
     * is logged and ends the flow.
     */
    val taskListFlow = taskRepository.taskList().filterNotNull().map {
        maxTaskTime = 0
        it.tasks.forEach { task ->
            onTaskInfo(task)
        }
        it
    }.flowOn(Dispatchers.IO)
        .catch {
            Logger.e("任务处理异常=$it")
        }.flowOn(Dispatchers.Main)
        .onEach { }

    /**
     * It starts at -2, so timeValueFlow stays idle until a positive count is set.
     */
    val timeState by lazy { MutableStateFlow(-2) }

    // Emits 1 once per second for the given number of ticks, then the remaining count.
    val timeValueFlow = timeState.filter { it > 0 }.flatMapLatest { switch ->
        flow {
            // For example, 3 emits 1, 1, 1 and then 0. A new positive value cancels the running
            // countdown.
            var current = switch
            while (current > 0) {
                current--
                emit(1)
                delay(1000)
            }
            emit(current)
        }
    }.flowOn(Dispatchers.Default).flowOn(Dispatchers.Main)

    val signState by lazy { MutableStateFlow(false) }

    val signFlow = signState.filter { it }.flatMapLatest {
        taskRepository.signAward()
    }.onEach {
        // Resetting to false lets a later true trigger the award again, because a StateFlow drops
        // equal values.
        signState.value = false
    }

    private fun onTaskInfo(taskInfo: TaskInfoData) {
        //保存任务计时时间
        updateMaxTaskTime(taskInfo)
    }

    private fun updateMaxTaskTime(taskInfo: TaskInfoData) {
        // For example, type-1 times of 30 and 60 leave maxTaskTime at 60.
        if (taskInfo.type == 1) {
            val time = taskInfo.timeConfig.time.toInt()
            taskInfo.countTime = time
            if (time > 0 && time > maxTaskTime) {
                maxTaskTime = time
            }
        }
    }

    fun rewardTask(
        taskId: Int,
        error: (ApiException) -> Unit,
        success: (RewardBean) -> Unit
    ) {
        //利用异常捕抓类
        launchUIWithError(error) {
            claimTaskReward(taskId, success)
        }
    }

    suspend fun claimTaskReward(
        taskId: Int,
        success: (RewardBean) -> Unit
    ): Unit? {
        val reward = taskRepository.rewardTask(taskId)
        return withContext(Dispatchers.Main) {
            // A null reward skips success and returns null.
            reward?.let {
                success(it)
            }
        }
    }
}
