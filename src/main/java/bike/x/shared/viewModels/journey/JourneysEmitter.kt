/*
 * Emits the combined array of each flow's latest journey downstream as a list, keeping the order
 * of the source flows.
 */
package bike.x.shared.viewModels.journey

import bike.x.shared.models.data.Journey
import kotlinx.coroutines.flow.FlowCollector

internal class JourneysEmitter : suspend (FlowCollector<List<Journey>>, Array<Journey>) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<List<Journey>>, args: Array<Journey>) {
        collector.emit(args.toList())
    }
}
