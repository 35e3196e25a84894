package app.main.flow

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * The flag is ignored; checkBigRedbag results are emitted regardless.
 */
private suspend fun FlowCollector<Any>.preferenceFlatMap(it: Boolean) {
    emitAll(dramaPlayer.checkBigRedbag())
}
