/*
 * Converts a known Kaluga location into a Firestore GeoPoint with the same coordinates.
 */
package bike.x.shared.util

import com.splendo.kaluga.location.Location

import dev.gitlive.firebase.firestore.GeoPoint

fun Location.KnownLocation.toGeoPoint(): GeoPoint = GeoPoint(latitude, longitude)
