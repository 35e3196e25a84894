/*
 * When invoked, writes the sign result's reward id into the reward view model's rewardValue.
 */
package app.task.fragment

import com.yt.hjtd.aext.net.model.TaskSignResult

/**
 * 作用：签到奖励弹窗的按钮：把签到奖励的金币计入余额
 */
internal class SignRewardHandler(private val fragment: TaskFragment, private val signResult: TaskSignResult) : Function0<Unit> {
    override fun invoke() {
        fragment.getRewardViewModel().rewardValue.value = signResult.reward.id
    }
}
