package bike.x.shared.service

import bike.x.shared.models.data.Subscription
import bike.x.shared.models.data.SubscriptionPlan
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/**
 * Emits the [SubscriptionPlan]s of the given subscriptions (via `subscription.subPlan`), combined
 * into one list. When there are no subscriptions, an empty list is emitted.
 */
internal suspend fun FlowCollector<List<SubscriptionPlan>>.emitSubscriptionPlans(subscriptions: List<Subscription>) {
    val plansFlow: Flow<List<SubscriptionPlan>> =
        subscriptions.map { it.subPlan }.let { plans ->
            if (plans.isEmpty()) flowOf(emptyList()) else combine(plans) { it.toList() }
        }
    // combine waits for every plan flow to emit once before the first list goes out, and re-emits
    // the whole list whenever any single plan changes; empty input short-circuits because combine
    // of nothing never emits.
    emitAll(plansFlow)
}
