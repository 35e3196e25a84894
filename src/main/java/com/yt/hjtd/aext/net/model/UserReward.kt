package com.yt.hjtd.aext.net.model

/**
 * The newcomer red envelope; the app only checks that one came.
 */
class UserReward
