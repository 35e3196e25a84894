package com.yt.hjtd.aext.ui.withdraw.data

/**
 * The withdraw page: cash options paid from coins, and welfare options paid on conditions.
 */
data class WithdrawData(
    private val cashConfig: CashConfig = CashConfig(),
    private val welfareConfig: WelfareConfig = WelfareConfig(),
) {
    fun cashConfig(): CashConfig = cashConfig

    fun welfareConfig(): WelfareConfig = welfareConfig

    /** [price] is the user's coins, [cashRate] the coins per yuan; [withdrawStatus] is not 0 while withdrawing is limited. */
    data class CashConfig(
        private val withdrawStatus: Int = 0,
        private val price: Long = 0,
        private val cashRate: Int = 0,
        private val cashItems: List<WeChatWithdraw> = emptyList(),
    ) {
        fun withdrawStatus(): Int = withdrawStatus

        fun price(): Long = price

        fun cashRate(): Int = cashRate

        fun cashItems(): List<WeChatWithdraw> = cashItems
    }

    data class WelfareConfig(
        private val cashLimit: CashLimit = CashLimit(),
        private val welfareItems: List<WeChatWithdraw> = emptyList(),
        private val welfareRate: Int = 0,
    ) {
        fun cashLimit(): CashLimit = cashLimit

        fun welfareItems(): List<WeChatWithdraw> = welfareItems

        fun welfareRate(): Int = welfareRate
    }
}
