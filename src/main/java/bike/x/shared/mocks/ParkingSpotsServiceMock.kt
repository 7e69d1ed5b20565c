/*
 * Serves parking spots from the dummy list. One spot id, chosen at construction and defaulting to
 * the first dummy spot, drives the single-spot and pool lookups. Every spot is paired with only
 * the standard bike type, and public availability comes from a mutable flow that a test can set.
 */
package bike.x.shared.mocks

import bike.x.shared.models.BikeType
import bike.x.shared.models.data.ParkingSpot
import bike.x.shared.service.ParkingSpotsService
import dev.gitlive.firebase.firestore.DocumentReference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest

class ParkingSpotsServiceMock(
    private val parkingSpotId: String = DummyParkingSpots.parkingSpots[0].uid
) : ParkingSpotsService {

    /**
     * Left public and mutable so tests can flip the value; it starts false.
     */
    val _hasPublicParkingSpots = MutableStateFlow<Boolean>(false)
    override val hasPublicParkingSpots: Flow<Boolean> = _hasPublicParkingSpots

    override val parkingSpotsWithBikeTypes: Flow<List<Pair<ParkingSpot, Set<BikeType>>>> get() = parkingSpots
        .mapLatest { parkingSpots ->
            parkingSpots.map { parkingSpot -> parkingSpot to setOf(BikeType.STANDARD) }
        }

    override val parkingSpots: Flow<List<ParkingSpot>> get() = flowOf(DummyParkingSpots.parkingSpots)

    /**
     * Ignores the reference and looks up the constructor id instead, emitting null if no dummy
     * spot has it.
     */
    override fun parkingSpotByRef(parkingSpotRef: DocumentReference?): Flow<ParkingSpot?> =
        flowOf(DummyParkingSpots.parkingSpots.firstOrNull { it.uid == parkingSpotId })

    /**
     * Uses the argument, not the constructor id, and first throws at call time when no spot
     * matches, instead of emitting null.
     */
    override fun parkingSpot(parkingSpotId: String): Flow<ParkingSpot?> =
        flowOf(DummyParkingSpots.parkingSpots.first { it.uid == parkingSpotId })

    /**
     * Ignores poolId and emits a list holding only the constructor's spot, or an empty list if
     * that id is absent.
     */
    override fun parkingSpotsAtPool(poolId: String): Flow<List<ParkingSpot>> =
        flowOf(DummyParkingSpots.parkingSpots.filter { it.uid == parkingSpotId })
}
