package bike.x.shared.viewModels.map

import bike.x.model.map.MarkerViewModel
import bike.x.shared.models.data.Journey
import kotlinx.coroutines.flow.first

/**
 * A new status only redraws the marker; it stays at the journey bike's last reported location.
 */
internal suspend fun Journey.JourneyStatus.markerForJourneyStatus(journey: Journey): MarkerViewModel =
    journey.bike.first().markerForJourneyBike(journey)
