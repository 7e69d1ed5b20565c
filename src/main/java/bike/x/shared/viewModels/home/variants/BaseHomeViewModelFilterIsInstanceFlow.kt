package bike.x.shared.viewModels.home.variants

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps an upstream flow so every collection goes through a filtering collector; the upstream is
 * collected anew each time.
 */
class BaseHomeViewModelFilterIsInstanceFlow(
    internal val base: Flow<Any?>
) : Flow<Any?> {
    // Only values of the wanted type reach the downstream collector.
    override suspend fun collect(collector: FlowCollector<Any?>) {
        base.collect(PermissionsRequestFilterCollector<Any?>(collector))
    }
}
