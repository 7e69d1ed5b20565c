/*
 * Each collection re-collects the nullable source through the null-dropping collector, so
 * collectors receive only non-null subscriptions.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Subscription
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ValidSubscriptionsMapNotNullFlow(
    private val source: Flow<Subscription?>,
) : Flow<Subscription> {
    override suspend fun collect(collector: FlowCollector<Subscription>) {
        source.collect(ValidSubscriptionsMapNotNullCollector(collector))
    }
}
