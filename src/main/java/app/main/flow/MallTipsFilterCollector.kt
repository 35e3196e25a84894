/*
 * Forwards MallTips downstream only when their info passes all checks, and silently drops tips
 * that fail.
 */
package app.main.flow

import com.yt.hjtd.aext.net.model.MallTips
import kotlinx.coroutines.flow.FlowCollector

class MallTipsFilterCollector(
    private val downstream: FlowCollector<MallTips>
) : FlowCollector<MallTips> {

    override suspend fun emit(tips: MallTips) {
        // The tip needs to be shown, of type 0, enabled and available, with non-null content, and
        // && stops at the first check that fails.
        if (
            tips.info().isShow()
            &&
            tips.info().type == 0
            &&
            tips.info().isEnabled()
            &&
            tips.info().isAvailable()
            &&
            tips.info().content() != null
        ) {
            downstream.emit(tips)
        }
    }

}
