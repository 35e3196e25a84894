/*
 * Suspends while collecting the shared balance flow, restarting on each new amount, and writes it
 * to tvBalance through formatCents and then format with 28.
 */
package com.yt.hjtd.aext.ui.withdraw

import com.app.core.util.format.AmountFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

/**
 * 余额更新监听，更新界面上显示的钱
 */
internal suspend fun CoroutineScope.balanceCoroutine(fragment: WithdrawFragment) {
    fragment.sharedViewModel.balance().collectLatest { amount ->
        fragment.binding.tvBalance.text = AmountFormatter.format(AmountFormatter.formatCents(amount), 28)
    }
}
