/*
 * Suspending callback that logs the given CircleInfo, using its string form, after a fixed message
 * label.
 */
package app.main.flow

import app.main.flow.data.CircleInfo
import app.log.Logger

object VideoPushLogger : suspend (CircleInfo) -> kotlin.Unit {
    override suspend operator fun invoke(info: CircleInfo) {
        Logger.log("播放视频的信息==$info")
    }
}
