/*
 * Wraps an upstream MallTips flow so each collect call routes values through
 * MallTipsFilterCollector, which delivers only tips that pass its checks.
 */
package app.main.flow

import com.yt.hjtd.aext.net.model.MallTips
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MallTipsFlowFilter(
    private val upstream: Flow<MallTips>
) : Flow<MallTips> {
    override suspend fun collect(collector: FlowCollector<MallTips>) {
        upstream.collect(MallTipsFilterCollector(collector))
    }
}
