/*
 * Connects the first lock each active journey emits, in list order, after checking the scope is
 * still active.
 */
package bike.x.shared.viewModels.journey

import bike.x.shared.models.data.Journey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.firstOrNull

internal suspend fun CoroutineScope.journeyConnectBikes(
    journeys: List<Journey>,
) {
    ensureActive()

    journeys.forEach { journey ->
        if (journey.isActive) {
            // An empty lock flow gives null, so that journey is skipped.
            journey.lock.firstOrNull()?.connect()
        }
    }
}
