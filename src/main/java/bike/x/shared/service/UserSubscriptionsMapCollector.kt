/*
 * Forwards each received list downstream after removing subscriptions whose plan, taken from its
 * first emission, is not valid.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Subscription
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

internal class UserSubscriptionsMapCollector(
    private val downstream: FlowCollector<List<Subscription>>,
) : FlowCollector<List<Subscription>> {
    override suspend fun emit(value: List<Subscription>) {
        downstream.emit(value.filter { it.subPlan.first().isValid })
    }
}
