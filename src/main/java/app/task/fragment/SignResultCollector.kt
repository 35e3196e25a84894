/*
 * Collects sign-in results from the task view model inside a coroutine. For each successful
 * result, it shows a bonus reward popup and then closes the fragment's dialog. Because
 * collectLatest is used, a newer result cancels handling of an older one that is still suspended.
 */
package app.task.fragment

import app.popup.reward.RewardPopup
import com.yt.hjtd.aext.net.model.TaskSignResult
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.CoroutineScope

/**
 * 作用：在协程中收集签到结果
 */
internal class SignResultLauncher(private val fragment: TaskFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The sign result from the task view model is passed through filterNotNull, then collectLatest, with
        // SignResultCollector as the handler for each result.
        fragment.getTaskViewModel().signResult.filterNotNull().collectLatest(SignResultCollector(fragment))
    }
}

/**
 * 作用：处理签到结果，成功时弹出奖励弹窗
 */
internal class SignResultCollector(private val fragment: TaskFragment) : suspend (TaskSignResult) -> Unit {
    override suspend fun invoke(signResultBean: TaskSignResult) {
        // A failed result does nothing, so any open dialog stays open.
        if (signResultBean.isSuccess) {
            val rewardId = signResultBean.reward.id
            // The last argument is the current index plus one, so index 0 passes 1.
            RewardPopup.showBonusPopup(
                fragment.mActivity,
                rewardId,
                2,
                SignRetryHandler(fragment),
                SignRewardHandler(fragment, signResultBean),
                fragment.getCurrentIndex() + 1
            )
            fragment.dismissDialog()
        }
    }
}
