package com.yt.hjtd.aext.ui.withdraw.data

/**
 * Where the user stands against the welfare conditions: days signed in, ads watched and activity points.
 */
data class CashLimit(val days: Int = 0, val watchLimit: Int = 0, val activity: Activeness = Activeness()) {

    private var withdrawStatus = 0

    /** Keeps the account's withdraw status alongside the limits. */
    fun setWithdrawStatus(status: Int) {
        withdrawStatus = status
    }

    fun level(): Int = days

    fun count(): Int = watchLimit

    fun wallet(): Activeness = activity

    /** Activity [points], and the progress [current] of [total] towards the next point. */
    data class Activeness(val current: Int = 0, val points: Int = 0, val total: Int = 0) {

        fun balance(): Int = points
    }
}
