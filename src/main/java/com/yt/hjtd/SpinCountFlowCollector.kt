/*
 * Logs each spin count from the view model and passes it to the activity's luck draw result
 * handler.
 */
package com.yt.hjtd

import app.log.Logger
import kotlinx.coroutines.flow.collectLatest

class SpinCountFlowCollector (private val activity: MainActivity) {
    suspend fun run() {
        activity.viewModel.spinCountFlow().collectLatest {
            Logger.log("转盘轮数: $it")
            activity.onLuckDrawResult(it)
        }
    }
}
