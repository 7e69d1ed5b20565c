package bike.x.shared.service

import bike.x.shared.models.BikeType
import bike.x.shared.models.data.SubscriptionPlan
import kotlinx.coroutines.flow.first

/**
 * Returns the distinct bike types of those [plans] whose parking spots include the spot
 * [parkingSpotId]. Each plan's parking spots are read from the first value of its flow.
 */
internal suspend fun matchingBikeTypes(plans: List<SubscriptionPlan>, parkingSpotId: String): Set<BikeType> {
    // Each plan's spots flow is suspended on until its first value arrives, one plan after
    // another, so a plan whose flow never emits blocks the result.
    val matching = plans.filter { plan ->
        plan.parkingSpots.first().any { it.uid == parkingSpotId }
    }
    return matching.map { it.bikeTypes }.flatten().toSet()
}
