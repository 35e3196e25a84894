package app.main.flow

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

private suspend fun FlowCollector<Any>.dramaLoadFlatMap(viewModel: MainViewModel, it :Boolean) {
        // Does not return on its own, since loadAllDramaFlow stays open until cancelled.
        emitAll(viewModel.loadAllDramaFlow())
}
