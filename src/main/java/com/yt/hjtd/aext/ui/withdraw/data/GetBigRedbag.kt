package com.yt.hjtd.aext.ui.withdraw.data

/**
 * A claimed big red bag: whether it is shown, its reward type and amount.
 */
class GetBigRedbag(val show: Boolean = false, val rewardType: Long = 0, val amount: Long = 0)
