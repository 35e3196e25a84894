/*
 * Flat-map step that requests a mall withdrawal for the tip's data id and forwards each
 * CashResult.
 */
package app.main.flow

import com.yt.hjtd.aext.net.model.CashResult
import com.yt.hjtd.aext.net.model.MallTips
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<CashResult>.mallTipsDetailFlatMap(pageRepository: MainPageRepository, it: MallTips) {
    // Throws NullPointerException when the tip has no id.
    val id = it.data.id!!
    emitAll(pageRepository.mallWithdraw(id, 0, true, "", 0L, IgnoreEvent))
}
