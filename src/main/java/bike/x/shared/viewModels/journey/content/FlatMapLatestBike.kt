/*
 * Run on a flow collector, it re-emits every value of the given journey's bike flow.
 */
package bike.x.shared.viewModels.journey.content

import bike.x.shared.models.data.Journey
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class FlatMapLatestBike {

    suspend operator fun FlowCollector<Any?>.invoke(it: Journey) = emitAll(it.bike)
}
