/*
 * Flat-map step that sends pushLastTime the whole seconds since the lifecycle manager's last time.
 */
package app.main.flow

import app.main.flow.MainViewModel.UploadErrorHandler
import com.yt.hjtd.App
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<Any?>.timeReportFlatMap(viewModel: MainViewModel, it: Boolean) = run {
    // A missing last time counts as 0; otherwise 5,999 ms elapsed truncates to 5.
    emitAll(viewModel.pageRepository.pushLastTime(
        ((System.currentTimeMillis() - (App.lifecycleManager?.getLastTime()
            ?: 0L)) / 1000L), UploadErrorHandler(viewModel)
    ))
}
