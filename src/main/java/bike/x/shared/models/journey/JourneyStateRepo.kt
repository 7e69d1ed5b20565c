/*
 * Keeps journey state in a hot state flow that starts in Active.Pending with the given journey
 * flow.
 */
package bike.x.shared.models.journey

import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.Journey
import com.splendo.kaluga.base.state.HotStateFlowRepo
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest

class JourneyStateRepo(journey: Flow<Journey>, override val coroutineContext: CoroutineContext) : HotStateFlowRepo<JourneyState>(
    coroutineContext = coroutineContext,
    initialState = { JourneyState.Active.Pending(journey) }
) {

    // flatMapLatest switches to the bike flow of each new journey emission and drops the previous
    // journey's bike flow.
    private val bike: Flow<Bike> = journey.flatMapLatest { journey ->
        journey.bike
    }


}
