/*
 * Collecting this flow collects the source, wrapping the caller's collector so every emitted list
 * loses subscriptions with invalid plans.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Subscription
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UserSubscriptionsMappedFlow(
    private val source: Flow<List<Subscription>>,
) : Flow<List<Subscription>> {
    override suspend fun collect(collector: FlowCollector<List<Subscription>>) {
        source.collect(UserSubscriptionsMapCollector(collector))
    }
}
