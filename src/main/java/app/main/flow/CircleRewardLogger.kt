/*
 * Suspending callback that logs the given circle count after a fixed message prefix.
 */
package app.main.flow

import app.log.Logger

object CircleRewardLogger : suspend (Int) -> kotlin.Unit {
    override suspend operator fun invoke(circles: Int) {
        Logger.log("上报圈数领奖=$circles")
    }
}
