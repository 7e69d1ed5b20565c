/*
 * Picks the map region to show by framing the user's position together with the two nearest
 * parking spots, falling back to the app variant's default region. Location, parking spots and
 * variant are resolved lazily from Koin's root scope. The location flow and default region are
 * built at construction, though, so those services must already be registered when an instance is
 * created.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.service

import bike.x.shared.models.AppVariant
import bike.x.shared.models.map.MapRegion
import bike.x.shared.models.mapRegion
import bike.x.shared.service.monitoring.LocationService
import bike.x.shared.util.distanceTo
import bike.x.shared.util.findRegion
import com.splendo.kaluga.location.Location
import com.splendo.kaluga.logging.debug
import dev.gitlive.firebase.firestore.GeoPoint
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapLatest
import org.koin.core.component.KoinComponent

class MapServiceImpl : MapService, KoinComponent {
    // Dependencies are always resolved from the root scope
    private val locationService: LocationService by lazy { getKoin().scopeRegistry.rootScope.get<LocationService>() }
    private val parkingSpotsService: ParkingSpotsService by lazy { getKoin().scopeRegistry.rootScope.get<ParkingSpotsService>() }
    private val appVariant: AppVariant by lazy { getKoin().scopeRegistry.rootScope.get<AppVariant>() }

    private val userLocation: Flow<Location> = locationService.currentLocation.filterNotNull()

    /**
     * A known location gives its own coordinates, and an unknown one with a last fix gives that
     * fix. Any other unknown location maps to null.
     */
    private val userGeoPoint: Flow<GeoPoint?> = userLocation.mapLatest { location ->
        when (location) {
            is Location.KnownLocation -> GeoPoint(location.latitude, location.longitude)
            is Location.UnknownLocation.WithLastLocation -> GeoPoint(
                location.lastKnownLocation.latitude,
                location.lastKnownLocation.longitude
            )
            else -> null
        }
    }

    override val defaultMapRegion: MapRegion = appVariant.mapRegion

    override suspend fun adjustedZoomAndCenter(): MapRegion {
        // Takes only the first emission. A null first location, or a flow that ends without
        // emitting, returns the default region.
        val userLocation = userGeoPoint.firstOrNull() ?: return defaultMapRegion

        // Sorts every spot from the first emission by distance to the user and keeps up to two. If
        // that flow ends without emitting, the list is empty.
        val nearestParkingSpotLocations: List<GeoPoint> = parkingSpotsService
            .parkingSpots.firstOrNull()
            ?.sortedBy { userLocation.distanceTo(it.location.geopoint) }
            ?.take(2)
            ?.map { it.location.geopoint } ?: emptyList()

        // The user is appended last, so the list holds one to three points.
        val locationsToUse = nearestParkingSpotLocations + userLocation

        debug(
            "Locations to use $locationsToUse and found: ${locationsToUse.findRegion()}"
        )

        // When findRegion gives null, the map centres on the user but keeps the default zoom and
        // span.
        return locationsToUse.findRegion() ?: MapRegion(
            userLocation,
            defaultMapRegion.zoom,
            defaultMapRegion.span
        )
    }
}
