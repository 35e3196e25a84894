/*
 * Flat-map step that ignores its Boolean input and re-emits every value of
 * pageRepository.checkBigRedbag().
 */
package app.main.flow

import com.yt.hjtd.aext.ui.withdraw.data.WithdrawCheck
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<WithdrawCheck>.bigRedbagCheckFlatMap(pageRepository: MainPageRepository, it: Boolean) {
    emitAll(pageRepository.checkBigRedbag())
}
