/*
 * Computes a map region that frames a list of GeoPoints. It takes the bounding box of the extreme
 * latitudes and longitudes, centers on the box midpoint, derives zoom from the box diagonal, and
 * enlarges the span by 1.5.
 */
package bike.x.shared.util

import bike.x.shared.models.map.MapRegion
import bike.x.shared.models.map.MapSpan

import dev.gitlive.firebase.firestore.GeoPoint

import kotlin.math.PI
import kotlin.math.ln

/**
 * Fewer than two points yield null. For example, points (10,20) and (12,26) give center (11,23)
 * and span (2,6) before scaling.
 */
fun List<GeoPoint>.findRegion(): MapRegion? {
    if (this.size <= 1) {
        return null
    }

    // The non-null assertions hold because at least two points remain here.
    val latitudeLower = minByOrNull { it.latitude }!!.latitude
    val longitudeLower = minByOrNull { it.longitude }!!.longitude
    val latitudeUpper = maxByOrNull { it.latitude }!!.latitude
    val longitudeUpper = maxByOrNull { it.longitude }!!.longitude

    val zoom = calculateZoom(
        latitudeLower = latitudeLower,
        latitudeUpper = latitudeUpper,
        longitudeLower = longitudeLower,
        longitudeUpper = longitudeUpper
    )

    return MapRegion(
        center = GeoPoint((latitudeLower + latitudeUpper) / 2, (longitudeLower + longitudeUpper) / 2),
        zoom = zoom,
        span = MapSpan(
            latitudeUpper - latitudeLower,
            longitudeUpper - longitudeLower
        )
            .times(1.5)
    )
}

// Zoom level derived from the distance between the lower and upper corners of the bounds
private fun calculateZoom(latitudeLower: Double, latitudeUpper: Double, longitudeLower: Double, longitudeUpper: Double): Double {
    val degree = PI * 2
    val aspectRatio = 2

    // The Android distance is in meters. For example, 1000 m gives 500 * 2π / 1000 ≈ 3.14.
    val metersPerDegree = GeoPoint(latitudeLower, longitudeLower).distanceTo(GeoPoint(latitudeUpper, longitudeUpper)) / aspectRatio * degree / 1000
    val baseZoom = 16

    // Each doubling of that value lowers zoom by one, so 3.14 gives about 16 − 1.65 = 14.35.
    return (baseZoom - ln(metersPerDegree) / ln(2.0))
}
