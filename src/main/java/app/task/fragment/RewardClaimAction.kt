/*
 * Claims one reward by its id through the fragment when invoked.
 */
package app.task.fragment

import com.yt.hjtd.aext.net.model.RewardBean

/**
 * 作用：领取 reward 接口
 */
internal class RewardClaimAction(private val fragment: TaskFragment, private val reward: RewardBean) : Function0<Unit> {
    override fun invoke() {
        fragment.claimReward(reward.id) {
            // Inside the claim callback: publishes the reward's value, then closes the dialog.
            fragment.getRewardViewModel().rewardValue.value = reward.value
            fragment.dismissDialog()
        }
    }
}
