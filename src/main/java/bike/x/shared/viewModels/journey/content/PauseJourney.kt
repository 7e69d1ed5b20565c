/*
 * Pauses the journey at the first known location converted to a geo point.
 */
package bike.x.shared.viewModels.journey.content

import bike.x.shared.models.data.Journey
import bike.x.shared.util.toGeoPoint
import kotlinx.coroutines.flow.first

internal class PauseJourney(private val model: BaseJourneyContentViewModel, private val journey: Journey) {

    suspend operator fun invoke() {
        // A null location skips the pause without an error.
        model.locationService.getKnownLocationOrNull().first()?.toGeoPoint()?.let {
            journey.pause(it)
        }
    }
}
