/*
 * Measures straight-line distance in meters to a GeoPoint, from either a known Kaluga location or
 * another GeoPoint. Both work by copying coordinates into Android Location objects.
 */
package bike.x.shared.util

import com.splendo.kaluga.location.Location

import dev.gitlive.firebase.firestore.GeoPoint

fun Location.KnownLocation.distanceTo(geoPoint: GeoPoint): Double {
    val thisLocation = android.location.Location("").apply {
        latitude = this@distanceTo.latitude
        longitude = this@distanceTo.longitude
    }
    val otherLocation = android.location.Location("").apply {
        latitude = geoPoint.latitude
        longitude = geoPoint.longitude
    }
    // Android returns the distance as a Float in meters, which is widened to Double here.
    return thisLocation.distanceTo(otherLocation).toDouble()
}

/**
 * Same computation with a GeoPoint receiver; calculateZoom in FindRegion relies on it.
 */
fun GeoPoint.distanceTo(geoPoint: GeoPoint): Double {
    val thisLocation = android.location.Location("").apply {
        latitude = this@distanceTo.latitude
        longitude = this@distanceTo.longitude
    }
    val otherLocation = android.location.Location("").apply {
        latitude = geoPoint.latitude
        longitude = geoPoint.longitude
    }
    return thisLocation.distanceTo(otherLocation).toDouble()
}
