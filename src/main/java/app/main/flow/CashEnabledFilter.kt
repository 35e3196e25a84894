/*
 * Wraps an upstream Boolean flow so each collect call runs it through CashEnabledCollector,
 * keeping only true values.
 */
package app.main.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CashEnabledFilter(
    private val upstream: Flow<Boolean>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(CashEnabledCollector(collector))
    }
}
