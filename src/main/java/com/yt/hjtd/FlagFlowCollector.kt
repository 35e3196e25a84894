/*
 * Keeps the view model's flag flow collected while discarding every emitted value.
 */
package com.yt.hjtd

import kotlinx.coroutines.flow.FlowCollector

class FlagFlowCollector(private val activity: MainActivity) {
    suspend fun run() {
        activity.viewModel.flagFlow().collect(FlowCollector<Boolean> {
            // emitted values are ignored
        })
    }
}
