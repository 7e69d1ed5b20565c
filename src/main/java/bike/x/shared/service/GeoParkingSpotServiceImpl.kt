/*
 * Works out which parking spot the user may park at by combining parking spots, current location
 * and detected beacons into a list of in-range spots, then checking that list against the start
 * spots of active back-to-one journeys. The resulting state is shared lazily on a main scope and
 * replays the latest value to new collectors. isInside reuses the same in-range list, and the
 * start and stop methods change beacon monitoring only when its current state differs.
 */
package bike.x.shared.service

import bike.x.shared.models.data.ParkingSpot
import bike.x.shared.service.monitoring.LocationService
import com.splendo.kaluga.location.Location
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transformLatest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class GeoParkingSpotServiceImpl : GeoParkingSpotService, KoinComponent {

    private val coroutineScope: CoroutineScope = MainScope()

    private val beaconsService: BeaconsService by inject()
    private val locationService: LocationService by inject()
    private val parkingSpotService: ParkingSpotsService by inject()
    private val journeysService: JourneysService by inject()

    private val currentLocation = locationService.currentLocation
    private val beacons = beaconsService.foundBeacons

    // Follows the spot flow while its latest spot is a back-to-one spot, otherwise emits a single null.
    private fun ifBackToOne(parking: Flow<ParkingSpot?>): Flow<ParkingSpot?> = parking.transformLatest {
        if (it?.backToOne == true) {
            emitAll(parking)
        } else {
            emitAll(flowOf(null))
        }
    }

    /**
     * Emits null when there is no location at all. Otherwise it keeps spots that share a found
     * beacon, and with a known location also spots inside their geofence. The order of the spot
     * list is kept.
     */
    private val inRangeParkingSpots: Flow<List<ParkingSpot>?> = combine(
        parkingSpotService.parkingSpots, currentLocation, beacons
    ) { parkingSpots, location, foundBeacons ->
        if (location == null) return@combine null
        parkingSpots.filter {
            if (location is Location.KnownLocation) {
                val bestBeaconRssi = it.intersectBeacons(foundBeacons).isNotEmpty()
                val inGeofence = it.isInsideGeofence(location)
                bestBeaconRssi || inGeofence
            } else {
                it.intersectBeacons(foundBeacons).isNotEmpty()
            }
        }
    }

    /**
     * Restarts whenever the active journeys change. Each journey's start spot becomes null unless
     * it is back-to-one, and nulls are then dropped.
     */
    private val backToOneParkingSpots: Flow<List<ParkingSpot>> = journeysService.activeJourneys.transformLatest {
        val journeyStartSpots = it.map {
            ifBackToOne(parkingSpotService.parkingSpotByRef(it.startParkingSpot))
        }
        // Combining an empty list of flows would never emit, so no journeys must be mapped to an
        // explicit empty list.
        val combinedSpots: Flow<List<ParkingSpot?>> = if (journeyStartSpots.isEmpty()) {
            flowOf(emptyList())
        } else {
            // Emits only after every journey's spot flow has produced a value.
            combine(journeyStartSpots) { it.toList() }
        }
        emitAll(combinedSpots.map { it.filterNotNull() })
    }

    override val parkingSpotState: SharedFlow<ParkingSpotState> = combine(
        inRangeParkingSpots,
        backToOneParkingSpots
    ) { inRangeSpots, backToOneSpots ->
        val nearest: ParkingSpot? = inRangeSpots?.firstOrNull()
        // The first in-range spot counts as nearest. Example: with in-range [A, B] and back-to-one
        // [B], A is not back-to-one, so the state is NoParkingSpotInRange. With no back-to-one
        // spots, the state is ParkingSpotInRange(A).
        when {
            inRangeSpots == null -> ParkingSpotState.NoGpsSignal
            nearest == null -> ParkingSpotState.NoParkingSpotInRange
            backToOneSpots.isNotEmpty() -> {
                val isBackToOneInRange = backToOneSpots.firstOrNull { it.uid == nearest.uid }
                isBackToOneInRange?.let {
                    ParkingSpotState.ParkingSpotInRange(it)
                } ?: ParkingSpotState.NoParkingSpotInRange
            }
            else -> ParkingSpotState.ParkingSpotInRange(nearest)
        }
    }.shareIn(coroutineScope, SharingStarted.Lazily, 1)

    /**
     * With no location the list is null, which yields false.
     */
    override fun isInside(parkingSpotId: String): Flow<Boolean> = inRangeParkingSpots.map { it?.map { it.uid } }.map {
        it?.contains(parkingSpotId) == true
    }

    override suspend fun startBeaconsService(coroutineScope: CoroutineScope) {
        // Checks the current monitoring value so start is not called twice.
        if (!beaconsService.isMonitoring().value) {
            beaconsService.start()
        }
    }

    override suspend fun stopBeaconsService() {
        if (beaconsService.isMonitoring().value) {
            beaconsService.stop()
        }
    }
}
