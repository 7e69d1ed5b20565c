/*
 * Declares flows of bikes looked up by document reference, by ID, or by parking spot or pool.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Bike

import dev.gitlive.firebase.firestore.DocumentReference

import kotlinx.coroutines.flow.Flow

interface BikesService {
    fun bikeByRef(bikeRef: DocumentReference?): Flow<Bike?>
    fun bikeById(bikeId: String): Flow<Bike?>
    fun bikesAtParkingSpot(parkingSpotId: String): Flow<List<Bike>>
    fun bikesAtPool(poolId: String?): Flow<List<Bike>>
}
