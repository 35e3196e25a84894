package app.main.flow

import app.main.flow.model.CircleInfo
import logging.core.Logger

/**
 * Logs the info as a side step and leaves it unchanged.
 */
object VideoPushLogger : suspend (CircleInfo) -> kotlin.Unit {
    override suspend operator fun invoke(info: CircleInfo) {
        Logger.logFormat.log("播放视频的信息==$info")
    }
}
