/*
 * Wraps an upstream Int flow so that collectors receive only non-negative values, filtered by
 * NonNegativeFilterCollector.
 */
package app.main.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NonNegativeIntFlow(
    private val upstream: Flow<Int>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(NonNegativeFilterCollector(collector))
    }
}
