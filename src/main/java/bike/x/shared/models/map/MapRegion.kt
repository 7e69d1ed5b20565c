/*
 * Holds a map center and zoom; the span defaults to the one derived from zoom.
 */
package bike.x.shared.models.map

import dev.gitlive.firebase.firestore.GeoPoint

data class MapRegion(
    val center: GeoPoint,
    val zoom: Double,
    val span: MapSpan = MapSpan(zoom),
)
