package bike.x.shared.viewModels.map

import bike.x.shared.models.data.ParkingSpot
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each list of spots with bike counts into their markers.
 */
internal class AllMarkersFlatMapLatest(private val model: MapViewModel) :
    suspend (FlowCollector<List<ParkingSpotMarker>>, List<Pair<ParkingSpot, Int>>) -> Unit {
    /**
     * All marker emission is delegated to the view model, which writes the markers for this list
     * to the given collector.
     */
    override suspend fun invoke(collector: FlowCollector<List<ParkingSpotMarker>>, spotsWithBikeCount: List<Pair<ParkingSpot, Int>>) {
        model.emitParkingSpotMarkers(collector, spotsWithBikeCount)
    }
}
