package com.yt.hjtd.aext.ui.withdraw

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

/**
 * 微信提现数据更新
 */
internal suspend fun CoroutineScope.walletDataCoroutine(fragment: WithdrawFragment) {
    fragment.cashViewModel.withdrawList().collectLatest { data ->
        fragment.callShowList(data)
        // The cash options carry what the coins are worth (cents): the balance the page shows.
        data.find { it.type == 0 }?.let { fragment.sharedViewModel.balance().value = it.balance }
        // The refresh flag is cleared only after the new list is shown.
        fragment.cashViewModel.refreshState().value = false
    }
}
