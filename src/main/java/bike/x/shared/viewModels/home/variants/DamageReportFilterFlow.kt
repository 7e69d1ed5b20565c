/*
 * Flow that passes on only the DamageReport states from a source flow, by collecting the source
 * through the DamageReport filter.
 */
package bike.x.shared.viewModels.home.variants

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DamageReportFilterFlow(private val unsafeTransform: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // A fresh filter wraps each downstream collector, so separate collections share no state.
        unsafeTransform.collect(DamageReportFilterCollector<Any?>(collector))
    }
}
