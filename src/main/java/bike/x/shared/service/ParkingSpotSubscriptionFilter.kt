/*
 * Keeps only the subscriptions whose plan's first emitted parking-spot collection contains a spot
 * with this uid.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Subscription
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull

internal class ParkingSpotSubscriptionFilter(private val parkingSpotId: String) {
    /**
     * An empty parkingSpots flow yields null, and null == true is false, so that subscription is
     * dropped.
     */
    suspend operator fun invoke(subscriptions: List<Subscription>) = subscriptions.filter { sub ->
        sub.subPlan.first().parkingSpots.firstOrNull()?.any { ps -> ps.uid == parkingSpotId } == true
    }
}
