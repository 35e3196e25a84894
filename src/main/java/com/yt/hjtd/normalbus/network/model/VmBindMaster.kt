package com.yt.hjtd.normalbus.network.model

/**
 * The outcome of binding an inviter: whether it bound, and the inviter's id.
 */
class VmBindMaster(private val bound: Boolean = false, private val masterId: String = "") {

    fun isBound(): Boolean = bound

    fun masterId(): String = masterId
}
