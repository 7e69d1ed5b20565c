/*
 * Declares a default map region and a suspending computation of an adjusted region.
 */
package bike.x.shared.service

import bike.x.shared.models.map.MapRegion

interface MapService {

    val defaultMapRegion: MapRegion
    suspend fun adjustedZoomAndCenter(): MapRegion
}
