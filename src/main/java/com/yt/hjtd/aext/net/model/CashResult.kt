package com.yt.hjtd.aext.net.model

/**
 * A withdrawal's outcome: the amount paid out in yuan (the popups show it so) and the balance left in cents.
 */
class CashResult(val amount: Long = 0, val balance: Long = 0) {

    /** The amount paid out, as the video bonus popup calls it. */
    val bonus: Long get() = amount
}
