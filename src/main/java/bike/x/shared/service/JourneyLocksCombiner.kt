package bike.x.shared.service

import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.Lock
import bike.x.shared.models.data.lock

import com.splendo.kaluga.logging.debug

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

/**
 * Combines the pending and journey lists of [Bike] [Flow]s to provide a list of [Lock] [Flow]s.
 */
internal class JourneyLocksCombiner {
    operator fun invoke(pending: List<Flow<Bike>>, journey: List<Flow<Bike>>): List<Flow<Lock>> {
        debug("AxaLockService", "Pending: $pending, Journey: $journey")
        // Pending locks come first, then journey locks; the result has one lock flow per bike,
        // duplicates included.
        return (pending + journey).map { flow ->
            flow.lock.filterNotNull()
        }
    }
}
