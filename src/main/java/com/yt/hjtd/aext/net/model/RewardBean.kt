package com.yt.hjtd.aext.net.model

/**
 * A finished task's reward: the task id and the coins it paid.
 */
class RewardBean(val id: Int = 0, val value: Long = 0)
