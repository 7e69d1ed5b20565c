package bike.x.shared.viewModels.home.variants

import bike.x.shared.models.data.Subscription

/**
 * Picks the subscription whose payment state counts: the first one whose plan is not periodic.
 */
internal class PaymentStateSubscriptionsMapper : suspend (List<Subscription>) -> Subscription? {
    /**
     * Implements the suspend function type, so it can be passed wherever a mapper is expected.
     */
    override suspend fun invoke(subscriptions: List<Subscription>): Subscription? = subscriptions.firstNotSubPlanPeriodic()
}
