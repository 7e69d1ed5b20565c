/*
 * Turns bike-location pairs into map markers keyed by each bike's uid, keeping input order.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.data.Bike

import dev.gitlive.firebase.firestore.GeoPoint

suspend fun List<Pair<Bike, GeoPoint>>.bikeMarkers(): List<BikeMarker> =
    this.map { BikeMarker(it.first.uid, it.second) }
