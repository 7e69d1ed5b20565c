/*
 * Keeps subscriptions that are active, belong to the configured client and have a plan, then wraps
 * each one.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Subscription
import bike.x.shared.models.data.SubscriptionData

internal fun SubscriptionsServiceImpl.transformUserSubscriptions(
    subscriptions: List<SubscriptionData>
): List<Subscription> {
    return subscriptions
        .filter { it.active == true }
        .filter { it.client == appConfig.client }
        .filter { it.subscriptionPlan != null }
        .map { Subscription(it) }
}
