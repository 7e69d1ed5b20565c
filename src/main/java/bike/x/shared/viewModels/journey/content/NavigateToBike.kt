/*
 * Opens the maps app at the bike's last reported location, but only while the journey status is
 * Pending.Disconnected.
 */
package bike.x.shared.viewModels.journey.content

import bike.x.shared.models.data.Journey
import kotlinx.coroutines.flow.first

internal class NavigateToBike(private val model: BaseJourneyContentViewModel) {

    suspend operator fun invoke() {
        if (model.journeyStatus.first() is Journey.JourneyStatus.Pending.Disconnected) {
            val journey = model.journeyFlow.first()
            // Nothing opens when there are no status updates or the last one has no location.
            journey.statusUpdates?.lastOrNull()?.location?.let {
                model.externalAppService.openMaps(it, journey.bike.first().uid)
            }
        }
    }
}
