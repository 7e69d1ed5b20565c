/*
 * Declares streams of parking spots: every spot, each spot paired with a nullable set of bike
 * types, and whether any public spots exist. It also declares lookups by id, by document reference
 * and by pool.
 */
package bike.x.shared.service

import bike.x.shared.models.BikeType
import bike.x.shared.models.data.ParkingSpot
import dev.gitlive.firebase.firestore.DocumentReference
import kotlinx.coroutines.flow.Flow

interface ParkingSpotsService {

    val parkingSpots: Flow<List<ParkingSpot>>
    val parkingSpotsWithBikeTypes: Flow<List<Pair<ParkingSpot, Set<BikeType>?>>>
    val hasPublicParkingSpots: Flow<Boolean>

    fun parkingSpot(parkingSpotId: String): Flow<ParkingSpot?>
    fun parkingSpotByRef(parkingSpotRef: DocumentReference?): Flow<ParkingSpot?>
    fun parkingSpotsAtPool(poolId: String): Flow<List<ParkingSpot>>
}
