/*
 * Narrows the map's parking-spot markers: a selected marker wins over a pool filter, which wins
 * over showing every marker.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Pool

class ParkingSpotMarkerFilter {
    fun filter(
        all: List<ParkingSpotMarker>,
        selected: ParkingSpotMarker?,
        filtered: Pool?
    ): List<ParkingSpotMarker> {
        return when {
            selected != null -> listOf(selected)
            filtered != null -> all.filter { it.parkingSpot.poolId == filtered.uid }
            else -> all
        }
    }
}
