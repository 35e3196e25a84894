/*
 * Factory that returns a new MutableStateFlow starting at zero on every call.
 */
package app.main.flow

import kotlinx.coroutines.flow.MutableStateFlow

object DefaultIntState : () -> MutableStateFlow<Int> {
    override operator fun invoke(): MutableStateFlow<Int> {
        return MutableStateFlow(0)
    }
}
