/*
 * Passes non-null subscriptions on downstream and drops null values without emitting anything for
 * them.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Subscription
import kotlinx.coroutines.flow.FlowCollector

internal class ValidSubscriptionsMapNotNullCollector(
    private val downstream: FlowCollector<Subscription>,
) : FlowCollector<Subscription?> {
    override suspend fun emit(value: Subscription?) {
        value?.let { downstream.emit(it) }
    }
}
