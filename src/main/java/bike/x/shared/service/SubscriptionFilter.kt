/*
 * Narrows both the active and the removed journey lists to the given subscriptions. It applies the
 * service implementation's filter to each list separately and returns a new pair.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.Subscription

internal class SubscriptionFilter(private val impl: JourneysServiceImpl) {

    operator fun invoke(
        journeys: FirestoreService.ActiveToRemovedDocuments<Journey>,
        subscriptions: List<Subscription>
    ): FirestoreService.ActiveToRemovedDocuments<Journey> =
        FirestoreService.ActiveToRemovedDocuments(
            impl.filterBySubscription(journeys.active, subscriptions),
            impl.filterBySubscription(journeys.removed, subscriptions)
        )
}
