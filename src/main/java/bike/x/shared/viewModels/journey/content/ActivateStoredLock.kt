/*
 * Waits for the first non-null lock of the journey's bike and asks the lock service to activate it
 * if it is stored.
 */
package bike.x.shared.viewModels.journey.content

import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.transformLatest

internal suspend fun BaseJourneyContentViewModel.activateStoredLock() {
    // transformLatest follows only the newest journey and bike, so the lock comes from the latest
    // ones.
    journeyFlow
        .transformLatest { emitAll(it.bike) }
        .transformLatest { emitAll(it.lock) }
        .filterNotNull()
        .first().let { lock ->
            lockService.setLockToActiveIfStored(lock)
        }
}
