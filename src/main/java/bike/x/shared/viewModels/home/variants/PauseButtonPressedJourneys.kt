/*
 * Sends a pause event for each riding journey whose button is pressed, fetching the journey by uid
 * first and logging, not failing, when it is missing.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.models.data.Journey.JourneyStatus
import bike.x.shared.service.JourneysServiceImpl

import com.splendo.kaluga.logging.debug

import kotlinx.coroutines.flow.firstOrNull

internal suspend fun BaseHomeViewModel.pauseButtonPressedJourneys(
    userJourneysUids: List<String>,
    journeyListStatus: List<JourneyStatus>,
) {
    // zip pairs uids and statuses by index and stops at the shorter list.
    userJourneysUids.zip(journeyListStatus).forEach { (id, journeyStatus) ->
        debug("BaseHomeViewModel") {
            "Journey id $id with status $journeyStatus"
        }
        val isPauseButtonPressed = journeyStatus is JourneyStatus.Riding && journeyStatus.isButtonPressed
        if (isPauseButtonPressed) {
            try {
                // An empty flow or null journey is turned into InternalError, which is caught
                // below.
                val journey = journeysService.journeyById(id).firstOrNull() ?: throw JourneysServiceImpl.JourneyException.InternalError
                sendPauseEvent(journey)
            } catch (error: JourneysServiceImpl.JourneyException.InternalError) {
                debug("BaseJourneyVM") {
                    "Journey is null. This indicates that probably the document was deleted or its id altered."
                }
            }
        }
    }
}
