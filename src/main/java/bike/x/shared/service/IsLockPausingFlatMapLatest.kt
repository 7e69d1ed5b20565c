/*
 * Forwards the lock's isPause values to the collector; when the lock is null, it emits a single
 * true instead.
 */
package bike.x.shared.service

import bike.x.shared.models.lock.AxaLock

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class IsLockPausingFlatMapLatest {
    suspend operator fun invoke(collector: FlowCollector<Boolean>, lock: AxaLock?) =
        collector.emitAll(
            lock?.isPause ?: flowOf(true),
        )
}
