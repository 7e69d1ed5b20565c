/*
 * Serializable location record pairing a Firestore geopoint, encoded through GeoPointSerializer,
 * with an arrival radius and optional beacon ids.
 */
package bike.x.shared.models.data

import dev.gitlive.firebase.firestore.GeoPoint
import dev.gitlive.firebase.firestore.GeoPointSerializer
import kotlinx.serialization.Serializable

@Serializable
public data class LocationData(
    val arrivalRadius: Long,
    val beaconIds: List<String>? = null,
    @Serializable(GeoPointSerializer::class) val geopoint: GeoPoint
)
