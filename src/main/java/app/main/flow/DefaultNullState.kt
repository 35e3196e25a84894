/*
 * Factory that creates a new nullable CircleInfo state flow starting at null, with a separate
 * instance on each call.
 */
package app.main.flow

import app.main.flow.data.CircleInfo
import kotlinx.coroutines.flow.MutableStateFlow

object DefaultNullState : () -> MutableStateFlow<CircleInfo?> {
    override operator fun invoke(): MutableStateFlow<CircleInfo?> {
        return MutableStateFlow(null)
    }
}
