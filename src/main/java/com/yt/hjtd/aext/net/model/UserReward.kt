package com.yt.hjtd.aext.net.model

/**
 * The newcomer red envelope: the coins it paid.
 */
class UserReward(val amount: Long = 0)
