/*
 * Wraps a BikeTrackData record, converting its timestamps to dates and its first type to a
 * BikeType once, at construction.
 */
package bike.x.shared.models.data

import bike.x.shared.models.BikeType
import bike.x.shared.util.toDate

import com.splendo.kaluga.base.utils.KalugaDate

class BikeTrack(bikeTrackData: BikeTrackData) {

    val endDate: KalugaDate = bikeTrackData.endTimestamp.toDate()
    val maxAllowed: Int = bikeTrackData.maxAllowed
    val startDate: KalugaDate = bikeTrackData.startTimestamp.toDate()
    /**
     * first() throws when the types list is empty.
     */
    val type: BikeType = BikeType(bikeTrackData.types.first())
}
