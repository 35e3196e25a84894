/*
 * Flat-map step that discards the incoming WithdrawCheck and forwards each GetBigRedbag emitted by
 * pageRepository.getWithdrawBigRb().
 */
package app.main.flow

import com.yt.hjtd.aext.ui.withdraw.data.GetBigRedbag
import com.yt.hjtd.aext.ui.withdraw.data.WithdrawCheck
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<GetBigRedbag>.bigRedbagClaimFlatMap(pageRepository: MainPageRepository, ignoredCheck: WithdrawCheck) {
    emitAll(pageRepository.getWithdrawBigRb())
}
