/*
 * Takes the combined array of each flow's latest journey status and emits it downstream as a list,
 * in the same order as the source flows.
 */
package bike.x.shared.viewModels.journey

import bike.x.shared.models.data.Journey
import kotlinx.coroutines.flow.FlowCollector

internal class JourneyStatusEmitter : suspend (FlowCollector<List<Journey.JourneyStatus>>, Array<Journey.JourneyStatus>) -> Unit {
    override suspend operator fun invoke(
        collector: FlowCollector<List<Journey.JourneyStatus>>,
        args: Array<Journey.JourneyStatus>
    ) {
        collector.emit(args.toList())
    }
}
