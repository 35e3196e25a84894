package com.yt.hjtd.aext.ui.withdraw.data

/**
 * Whether a big red bag can be claimed now.
 */
class WithdrawCheck(private val receivable: Boolean = false) {

    fun canReceive(): Boolean = receivable
}
