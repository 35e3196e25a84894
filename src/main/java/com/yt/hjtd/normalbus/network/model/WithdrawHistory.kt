package com.yt.hjtd.normalbus.network.model

/**
 * One past withdrawal: [count] coins spent for [amount] yuan (the row shows it as yuan). Status 2 and 5 are paid out.
 */
data class WithdrawHistory(
    val id: Long = 0,
    val count: Long = 0,
    val title: String = "",
    val amount: Double = 0.0,
    val showIcon: Boolean = false,
    val status: Int = 0,
    val isReviewing: Boolean = false,
)
