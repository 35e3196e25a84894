package app.main.flow

import logging.core.Logger

/**
 * Logs the circle count only; the value is not changed or filtered.
 */
object CircleRewardLogger : suspend (Int) -> kotlin.Unit {
    override suspend operator fun invoke(circles: Int) {
        Logger.logFormat.log("上报圈数领奖=$circles")
    }
}
