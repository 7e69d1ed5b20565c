/*
 * Returns one fixed region, centred on the same coordinates the location mock uses with the value
 * 13.0, for both the default and the adjusted region.
 */
package bike.x.shared.mocks

import bike.x.shared.models.map.MapRegion
import bike.x.shared.service.MapService
import dev.gitlive.firebase.firestore.GeoPoint

class MapServiceMock : MapService {
    companion object {
        val defaultMockMapRegion = MapRegion(GeoPoint(52.149437, 4.431037), 13.0)
    }

    override val defaultMapRegion: MapRegion = defaultMockMapRegion
    override suspend fun adjustedZoomAndCenter(): MapRegion = defaultMockMapRegion
}
