/*
 * Flat-map step that logs the incoming value under tag, then forwards each MallTips from
 * pageRepository.mallTips.
 */
package app.main.flow

import app.log.Logger
import com.yt.hjtd.aext.net.model.MallTips
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<MallTips>.mallTipsReportFlatMap(tag: String, pageRepository: MainPageRepository, it: Any?) {
    Logger.log(tag, "上报时间=="+it.toString())
    emitAll(pageRepository.mallTips(IgnoreResultEvent))
}
