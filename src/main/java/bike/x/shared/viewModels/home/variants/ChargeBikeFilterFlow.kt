/*
 * Flow that passes on only the ChargeBike states from a source flow, by collecting the source
 * through the ChargeBike filter.
 */
package bike.x.shared.viewModels.home.variants

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ChargeBikeFilterFlow(private val unsafeTransform: Flow<Any?>) :
    Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // A fresh filter wraps each downstream collector, so separate collections share no state.
        unsafeTransform.collect(ChargeBikeFilterCollector<Any?>(collector))
    }
}
