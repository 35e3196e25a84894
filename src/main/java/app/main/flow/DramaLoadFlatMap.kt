/*
 * Flat-map step that ignores its Boolean and forwards each drama list from
 * viewModel.loadAllDramaFlow().
 */
package app.main.flow

import com.yt.hjtd.aext.ui.videoplayer.data.dj.DPDrama
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<List<DPDrama>>.dramaLoadFlatMap(viewModel: MainViewModel, it :Boolean) {
        emitAll(viewModel.loadAllDramaFlow())
}
