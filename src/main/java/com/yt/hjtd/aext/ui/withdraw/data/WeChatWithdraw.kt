package com.yt.hjtd.aext.ui.withdraw.data

/**
 * One row of the withdraw page: a section title (style 1) or a withdraw option (style 2). An option comes from the
 * server; the page then sets its style, position, cash type (0 cash, 1 welfare) and the account values it is checked
 * against. A failed check leaves its code in [errorCode] (also read as [kind] and [status]).
 */
data class WeChatWithdraw(
    private var frameStyle: Int = 2,
    private var sectionIndex: Int = 0,
    private val sectionName: String = "",
    private val itemId: Int = 0,
    /** In yuan. */
    val amount: Long = 0,
    val label: String = "",
    /** 1 when the option has welfare [condition]s. */
    private val limitType: Int = 0,
    val condition: Condition = Condition(),
    /** 0 while it can be taken; 1 when this option was taken, 2 when today's takes are used up. */
    val receiveStatus: Int = 0,
    val timestamp: Long = 0,
) {
    private var cashType = 0
    private var withdrawState = 0
    private var price = 0L
    private var rate = 0
    private var error = 0

    var selected = false

    val style: Int get() = frameStyle
    /** The row kind the list and page tell apart: 1 a section title, 0 a cash option, 2 a welfare option. */
    val type: Int get() = if (frameStyle == 1) 1 else if (cashType == 0) 0 else 2
    val index: Int get() = sectionIndex
    val title: String get() = sectionName
    val isSelected: Boolean get() = selected
    val isReceived: Boolean get() = receiveStatus != 0
    val isReady: Boolean get() = isReceived

    /** The money the user's coins are worth, in cents. */
    val balance: Long get() = availableAmount()
    val kind: Int get() = error
    val status: Int get() = error

    fun limitType(): Int = limitType

    fun condition(): Condition = condition

    /** In yuan. */
    fun amount(): Double = amount.toDouble()

    fun availableAmount(): Long = if (rate > 0) price * 100 / rate else 0

    fun isLimited(): Boolean = withdrawState != 0

    fun setError(code: Int) {
        error = code
    }

    fun errorCode(): Int = error

    fun itemId(): Int = itemId

    fun setupWithdrawState(state: Int) {
        withdrawState = state
    }

    /** The user's coins. */
    fun setPrice(price: Long) {
        this.price = price
    }

    /** Coins per yuan. */
    fun setRate(rate: Int) {
        this.rate = rate
    }

    fun setDataIndex(index: Int) {
        sectionIndex = index
    }

    fun setStyle(style: Int) {
        frameStyle = style
    }

    fun setType(type: Int) {
        cashType = type
    }

    /**
     * What a welfare option asks for: days signed in, ads watched, activity points, or a note when none is left.
     */
    data class Condition(val days: Int = 0, val watchCount: Int = 0, val points: Int = 0, val note: String = "") {

        fun needLevel(): Int = days

        fun needCount(): Int = watchCount

        fun needAmount(): Int = points

        fun message(): String = note
    }
}
