/*
 * With it false, emits progress once; with it true, adds progressStep and emits every 100 ms until
 * cancelled.
 */
package app.main.flow

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow

internal fun MainViewModel.mainProcessProgressFlow(it: Boolean) = flow {
    while (it) {
        progress += (progressStep)
        emit(progress)
        delay(100)
    }
    emit(progress)
}
