package com.yt.hjtd.aext.ui.withdrawhistory

import com.yt.hjtd.normalbus.network.model.WithdrawHistory

/**
 * The withdraw history: the total withdrawn in cents and the withdrawals, newest first.
 */
class QwHisData(val total: Long = 0, val list: List<WithdrawHistory>? = null)
