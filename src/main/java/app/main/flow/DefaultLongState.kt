/*
 * Factory that creates a new MutableStateFlow<Long> initialised to 0L each time it is invoked.
 */
package app.main.flow

import kotlinx.coroutines.flow.MutableStateFlow

object DefaultLongState : () -> MutableStateFlow<Long> {
    override operator fun invoke(): MutableStateFlow<Long> {
        return MutableStateFlow(0L)
    }
}
