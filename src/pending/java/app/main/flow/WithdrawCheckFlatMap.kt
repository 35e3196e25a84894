package app.main.flow

import com.yt.hjtd.aext.ui.withdraw.data.WithdrawCheck
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * The check value is ignored; only getWithdrawBigRb results pass on.
 */
private suspend fun FlowCollector<Any>.checkFlatMap(valueX: WithdrawCheck) {
    emitAll(dramaPlayer.getWithdrawBigRb())
}
