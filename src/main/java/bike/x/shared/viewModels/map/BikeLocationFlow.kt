package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Bike

import dev.gitlive.firebase.firestore.GeoPoint

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

/**
 * Nothing is emitted until every flow has emitted at least once.
 */
class BikeLocationFlow(private val flowArray: Array<Flow<Pair<Bike, GeoPoint>>>) :
    Flow<List<Pair<Bike, GeoPoint>>> {

    /**
     * Entries stay in array order, so index i always holds flowArray[i]'s latest location.
     */
    override suspend fun collect(collector: FlowCollector<List<Pair<Bike, GeoPoint>>>) {
        // Emits the latest value of every flow as one list whenever any of them changes
        combine(*flowArray) { it.toList() }.collect(collector)
    }
}
