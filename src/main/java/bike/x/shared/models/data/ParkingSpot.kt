/*
 * Wraps a parking spot record with its fields and live flows from services that Koin injects, all
 * keyed by the record's document ID. bikesFlow re-evaluates when either the bikes at the spot or
 * the login state changes, and bikeCountForType counts per type from it. Two checks match a device
 * position against the arrival radius and found beacons against the spot's beacon ids.
 */
package bike.x.shared.models.data

import bike.x.shared.models.BikeType
import bike.x.shared.service.AuthUserState
import bike.x.shared.service.BikesService
import bike.x.shared.service.ReservationsService
import bike.x.shared.service.SubscriptionsService
import bike.x.shared.service.UserAuthService
import bike.x.shared.util.distanceTo
import com.splendo.kaluga.location.Location
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapLatest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ParkingSpot(val data: ParkingSpotData) : KoinComponent {
    private val bikesService: BikesService by inject()
    private val reservationsService: ReservationsService by inject()
    private val subscriptionsService: SubscriptionsService by inject()
    private val userAuthService: UserAuthService by inject()

    /**
     * A missing beacon list becomes empty, so hasAssignedBeacons is false and intersectBeacons
     * returns an empty set.
     */
    private val beaconIds: List<String> = data.location.beaconIds ?: listOf()

    val poolRef = data.pool
    val poolId = data.pool?.id

    /**
     * The !! throws at construction when the record has no document ID.
     */
    val uid = data.documentID!!
    val name = data.name
    val address = data.address
    val location = data.location
    val description = data.description
    val backToOne = data.backToOne
    val hasAssignedBeacons = beaconIds.isNotEmpty()
    val requiresBikeCharging = data.requiresBikeCharging

    val bikesFlow = bikesService.bikesAtParkingSpot(uid).combine(userAuthService.authUserState) { bikes, userState ->
        when (userState) {
            // Logged-in users only see bikes whose type is offered to them at this spot
            is AuthUserState.LoggedIn -> {
                // Only the first emitted set of offered types is read; if none arrives, it is null
                // and every bike is dropped.
                val allowedBikeTypes = subscriptionsService.bikeTypesAtParkingSpot(uid).firstOrNull()
                bikes.filter { allowedBikeTypes?.contains(it.type) == true }
            }
            AuthUserState.NotLoggedIn -> bikes
        }
    }

    fun bikeCountForType(bikeType: BikeType) = bikesFlow.mapLatest { bikes ->
        bikes.count { it.type == bikeType }
    }

    val userReservations = reservationsService.userReservationsAt(uid)
    val parkingSpotReservations = reservationsService.reservationsAt(uid)

    fun isInsideGeofence(knownLocation: Location.KnownLocation): Boolean {
        // Strict comparison: with a radius of 50, a distance of exactly 50 is outside.
        return knownLocation.distanceTo(location.geopoint) < location.arrivalRadius
    }

    fun intersectBeacons(foundBeacons: List<String>): Set<String> {
        return beaconIds intersect foundBeacons.toSet()
    }

    override fun toString(): String {
        return "${super.toString()} (id: $uid name: $name pool: ${poolRef?.path} isBackToOne: $backToOne)"
    }
}
