/*
 * Models a journey's lifecycle as a sealed state hierarchy in which every state carries the
 * journey as a flow.
 */
package bike.x.shared.models.journey

import bike.x.shared.models.data.Journey
import com.splendo.kaluga.base.state.KalugaState
import kotlinx.coroutines.flow.Flow

sealed class JourneyState private constructor(protected open val journey: Flow<Journey>) : KalugaState {

    /**
     * Groups Riding, Paused and Pending so that one Active check matches any journey that is not
     * Finished.
     */
    sealed class Active private constructor(override val journey: Flow<Journey>) : JourneyState(journey) {
        data class Riding(override val journey: Flow<Journey>) : Active(journey)
        data class Paused(override val journey: Flow<Journey>) : Active(journey)
        data class Pending(override val journey: Flow<Journey>) : Active(journey)
    }

    data class Finished(override val journey: Flow<Journey>) : JourneyState(journey)

}
