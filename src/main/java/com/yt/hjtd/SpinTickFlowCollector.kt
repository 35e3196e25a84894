/*
 * Keeps the view model's spin tick flow collected, ignoring each emitted value.
 */
package com.yt.hjtd

import kotlinx.coroutines.flow.collectLatest

class SpinTickFlowCollector(private val activity: MainActivity) {
    suspend fun run() {
        activity.viewModel.spinTickFlow().collectLatest {
            // emitted values are ignored
        }
    }
}
