package com.yt.hjtd.normalbus.network.model

/**
 * The inviter an invite code belongs to. A valid code comes back as [inviteCode] or [bindCode].
 */
class VmMasterInfo(
    private val masterName: String = "",
    private val headUrl: String = "",
    val inviteCode: String? = null,
    val bindCode: String? = null,
) {
    fun masterName(): String = masterName

    fun headUrl(): String = headUrl
}
