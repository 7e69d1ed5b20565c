/*
 * Maps a journey status to display text; a disconnected pending status falls back to the latest
 * recorded status update, while other pending states show a dash.
 */
package bike.x.shared.viewModels.journey.content

import bike.x.shared.models.Strings
import bike.x.shared.models.data.Journey.JourneyStatus
import bike.x.shared.models.data.Journey.StatusUpdate.StatusUpdates
import kotlinx.coroutines.flow.first

/**
 * The Disconnected branch precedes the general Pending branch, so it wins for any status matching
 * both; when takes the first match.
 */
internal suspend fun BaseJourneyContentViewModel.statusText(status: JourneyStatus): String =
    when (status) {
        is JourneyStatus.Pending.Disconnected -> {
            // While disconnected, fall back to the journey's last known status update
            val journey = journeyFlow.first()
            // lastOrNull handles both a null list and an empty one, each giving the dash; for
            // example, updates ending in PAUSED give the paused text.
            val status = when (journey.statusUpdates?.lastOrNull()?.status) {
                null -> "-"
                StatusUpdates.ACTIVE -> Strings.journeyStatusRiding
                StatusUpdates.PAUSED -> Strings.journeyStatusPaused
                StatusUpdates.FINISHED -> Strings.journeyStatusEnded
            }
            status
        }

        is JourneyStatus.Pending -> "-"
        is JourneyStatus.Riding -> Strings.journeyStatusRiding
        is JourneyStatus.Paused -> Strings.journeyStatusPaused
        is JourneyStatus.Finished -> Strings.journeyStatusEnded
    }
