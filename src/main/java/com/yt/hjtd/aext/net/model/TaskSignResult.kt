package com.yt.hjtd.aext.net.model

/**
 * A sign-in: whether it counted, and the coins it paid as [Reward.id].
 */
class TaskSignResult(val isSuccess: Boolean = false, val reward: Reward = Reward()) {

    class Reward(val id: Long = 0)
}
