/*
 * Pairs a map marker's tag with its Firestore GeoPoint position.
 */
package bike.x.shared.viewModels.map

import dev.gitlive.firebase.firestore.GeoPoint

data class BikeMarker(
    val tag: String,
    val coordinates: GeoPoint
)
