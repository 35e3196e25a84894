/*
 * Forwards integers of zero or above to the downstream collector, so 0 passes while -1 is dropped.
 */
package app.main.flow

import kotlinx.coroutines.flow.FlowCollector

class NonNegativeFilterCollector(
    private val downstream: FlowCollector<Int>
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        if (value >= 0) {
            downstream.emit(value)
        }
    }

}
