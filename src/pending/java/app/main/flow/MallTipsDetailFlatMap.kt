package app.main.flow

import com.yt.hjtd.aext.net.model.MallTips
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

private suspend fun FlowCollector<Any>.mallTipsDetailFlatMap(it: MallTips) {
    // Throws NullPointerException if the tips data has no id.
    val id = it.data.id!!
    emitAll(dramaPlayer.mallWithdraw(id, 0, true, "", 0L, IgnoreEvent))
}
