/*
 * Exposes journey updates as flows: journey data, bike flows for journeys and for pending
 * journeys, and two status flags.
 */
package bike.x.shared.models.journey

import bike.x.shared.models.data.Bike
import kotlinx.coroutines.flow.Flow

interface JourneyChanges {
    val journeys: Flow<JourneyChangesData>
    val journeyBikes: Flow<List<Flow<Bike>>>
    val journeyPendingBikes: Flow<List<Flow<Bike>>>
    val hasPendingJourneys: Flow<Boolean>
    val isNewAddition: Flow<Boolean>
}
