/*
 * Forwards all states of the given lock's flow; a null lock instead emits a single null state.
 */
package bike.x.shared.service

import bike.x.shared.models.lock.AxaLock
import bike.x.shared.models.lock.AxaLockState

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend fun FlowCollector<AxaLockState?>.emitLockStates(lock: AxaLock?) =
    (lock ?: flowOf(null)).let { emitAll(it) }
