/*
 * Builds the marker streams for the home map and handles map taps and region changes. Services are
 * injected lazily through Koin. Parking-spot markers are derived from the spot list by way of the
 * pools of those spots. Bike markers come from active journeys by way of their status and bike
 * flows, and transformLatest cancels stale inner work whenever a source emits. Both marker lists
 * start empty and are exposed as initialized observables in the view model's coroutineScope.
 * Selection and map taps go through ParkingSpotSelectionHandler, and the init block reacts to
 * navigator routing states for the view model's lifetime.
 */
package bike.x.shared.viewModels.map

import bike.x.shared.models.AppPermission
import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.ParkingSpot
import bike.x.shared.models.data.Pool
import bike.x.shared.models.data.Reservation
import bike.x.shared.models.map.MapRegion
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.service.JourneysService
import bike.x.shared.service.MapService
import bike.x.shared.service.ParkingSpotsService
import bike.x.shared.service.PoolsService
import bike.x.shared.service.monitoring.LocationService
import bike.x.shared.service.monitoring.PermissionsService
import bike.x.shared.util.toFlowOrEmptyList
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.SimpleInitializedSubject
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel
import dev.gitlive.firebase.firestore.GeoPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The map of the home screen: parking spots with their free bikes, the bikes of disconnected
 * journeys, the region shown and the selection of a spot.
 */
class MapViewModel(
    val navigator: HomeRoutingNavigator,
) : BaseLifecycleViewModel(), KoinComponent {

    /**
     * parkingSpotsService and poolsService are internal so that package helpers such as
     * AllMarkersCombine can read them; the other services stay private to this class.
     */
    internal val parkingSpotsService: ParkingSpotsService by inject()
    internal val poolsService: PoolsService by inject()
    private val journeysService: JourneysService by inject()
    private val permissionsService: PermissionsService by inject()
    private val mapService: MapService by inject()
    private val locationService: LocationService by inject()

    /**
     * Starts at the service's default region; every zoom or centre request posts a new MapRegion
     * here for the map view to follow.
     */
    val mapRegion: SimpleInitializedSubject<MapRegion> = SimpleInitializedSubject(mapService.defaultMapRegion)
    /**
     * These are fixed settings for the map view: the user-location dot is on and rotation gestures
     * are off.
     */
    val showsUserLocation: Boolean = true
    val isRotationEnabled: Boolean = false

    /**
     * Only active() and inactive() write this. It starts true, so the map counts as active before
     * the view reports anything.
     */
    private val mapActive = MutableStateFlow(true)
    val isMapActive: FlowInitializedObservable<Boolean> = mapActive.toInitializedObservable(coroutineScope)

    /**
     * Starts null, meaning no spot is selected. onParkingSpotSelected writes the id here before
     * the handler runs, so observers see the selection at once.
     */
    val selectedParkingSpotIdStateFlow = MutableStateFlow<String?>(null)
    /**
     * Receives this during construction, while the properties declared further down (pools and the
     * marker flows) are not yet set.
     */
    private val parkingSpotSelectionHandler = ParkingSpotSelectionHandler(this)

    // The pools of the spots the map shows, each pool once
    private val pools: Flow<List<Pool>> = parkingSpotsService.parkingSpots.transformLatest { spots ->
        emitAll(
            spots.mapNotNull { it.poolRef }.distinctBy { it.path }
                .map { poolsService.poolByRef(it).filterNotNull() }
                .toFlowOrEmptyList()
        )
    }

    /**
     * One marker per spot, titled with the bikes left there after the reservations at the spot.
     */
    val parkingSpotMarkers: FlowInitializedObservable<List<ParkingSpotMarker>> = pools.transformLatest {
        // Each new pool list cancels the previous run; PoolBikesFlatMapLatest emits into this
        // collector for the given pools.
        PoolBikesFlatMapLatest(this@MapViewModel).onPools(this, it)
    }.toInitializedObservable(emptyList(), coroutineScope)

    /**
     * The bikes of disconnected journeys, at the location of each journey's last status update.
     */
    val bikeMarkers: FlowInitializedObservable<List<BikeMarker>> = journeysService.activeJourneys.transformLatest { journeys ->
        emitAll(
            if (journeys.isEmpty()) flowOf(emptyList())
            else JourneyStatusFlow(journeys.map { journey -> journey.status.mapLatest { journey.journeyWithStatus(it) } }.toTypedArray())
        )
    }.mapLatest {
        // Narrows each journey/status list through three steps in this order. The result decides
        // which journeys get a bike location below, and an empty result leads to an empty marker
        // list.
        it.disconnectedJourneys().journeysFromPairs().journeysWithStatusUpdates()
    }.transformLatest { journeys ->
        emitAll(
            if (journeys.isEmpty()) flowOf(emptyList())
            else BikeLocationFlow(journeys.map { journey -> journey.bike.mapLatest { journey.bikeLocation(it) } }.toTypedArray())
        )
    }.mapLatest {
        // Turns each list of bike locations into markers; adjustMapZoomAndCenterOnBike searches
        // the current value of this result.
        it.bikeMarkers()
    }.toInitializedObservable(emptyList(), coroutineScope)

    /**
     * Collects routing states in the view model's scope for its whole lifetime, creating a new
     * RoutingStateHandler for each state.
     */
    init {
        coroutineScope.launch {
            navigator.routingState.collect { RoutingStateHandler(this@MapViewModel).onRoutingState(it) }
        }
    }

    /**
     * The user's location is followed while the map is shown.
     */
    override fun onResume(scope: CoroutineScope) {
        super.onResume(scope)
        // The service starts in the scope passed to onResume, so it is tied to that resume and not
        // to coroutineScope.
        locationService.start(scope)
    }

    fun onParkingSpotSelected(id: String) {
        // The id is stored synchronously, then the handler runs in a coroutine, so its work may
        // finish after this call returns.
        selectedParkingSpotIdStateFlow.value = id
        coroutineScope.launch { parkingSpotSelectionHandler.onSelected(id) }
    }

    /**
     * A tap beside the markers deselects, which closes an open parking spot.
     */
    fun onMapPressed() {
        // Passes null to the same handler that selection uses; selectedParkingSpotIdStateFlow
        // itself is not cleared here.
        coroutineScope.launch { parkingSpotSelectionHandler.onSelected(null) }
    }

    fun onBikeSelected() {
        // Routes to the active journey whichever bike was tapped.
        navigator.navigate(HomeRoutingNavigator.RoutingState.ActiveJourney)
    }

    /**
     * Frames the user and the nearest spots; without location permission, asks for it instead.
     */
    fun adjustMapZoomAndCenter() {
        coroutineScope.launch {
            // The permission is read once, as its current value, so the choice reflects the state
            // at call time. Without permission the navigator asks for the location permission
            // only.
            if (hasLocationPermission()) {
                mapRegion.post(mapService.adjustedZoomAndCenter())
            } else {
                checkLocationPermission()
            }
        }
    }

    /**
     * Centres on the bike's marker; a bike without a marker leaves the map as it is.
     */
    fun adjustMapZoomAndCenterOnBike(bikeId: String) {
        // Searches the current marker snapshot rather than loading anything, so a bike whose
        // marker has not arrived yet is ignored.
        bikeMarkers.stateFlow.value.firstOrNull { it.tag == bikeId }?.let { adjustZoomAtLocation(it.coordinates) }
    }

    fun adjustZoomAtLocation(location: GeoPoint) {
        // Keeps the default zoom, so centring here resets any zoom the user had set.
        mapRegion.post(MapRegion(location, mapService.defaultMapRegion.zoom))
    }

    /**
     * Suspends until the permission flow emits its first value.
     */
    suspend fun hasLocationPermission(): Boolean = permissionsService.locationPermissionGranted.first()

    fun checkLocationPermission() {
        navigator.navigate(HomeRoutingNavigator.RoutingState.PermissionsRequest(listOf(AppPermission.LOCATION)))
    }

    /**
     * Uses the service passed in, not the injected one. It returns null when the spot flow
     * completes without a value or when the spot has no location.
     */
    suspend fun geoPointAt(parkingSpotsService: ParkingSpotsService, parkingSpotId: String): GeoPoint? =
        parkingSpotsService.parkingSpot(parkingSpotId).firstOrNull()?.location?.geopoint

    /**
     * The bikes of each pool's spots, as far as the user may ride them.
     */
    fun bikesPerPool(pools: List<Pool>): List<Flow<List<Bike>>> = pools.map { pool ->
        pool.parkingSpots.transformLatest { spots ->
            emitAll(spots.map { it.bikesFlow }.toFlowOrEmptyList().map { it.flatten() })
        }
    }

    /**
     * Each spot gets only the bikes whose parkingSpotId equals its uid. For example, bikes at A, A
     * and B with spots A and C give A its two bikes and C an empty list, which spotWithBikeCount
     * then counts.
     */
    suspend fun parkingSpotsWithBikeCount(bikes: List<Bike>, parkingSpots: List<ParkingSpot>): List<Pair<ParkingSpot, Int>> =
        parkingSpots.map { spot -> spotWithBikeCount(spot, bikes.filter { it.parkingSpotId == spot.uid }) }

    /**
     * A reservation matches a spot when its parkingSpotReference id equals the spot uid, so a
     * reservation with no reference matches no spot. The count of matches goes to
     * RemainingBikesMarker, which builds the marker.
     */
    internal suspend fun subtractReservationsFromCount(
        spotsWithBikeCount: List<Pair<ParkingSpot, Int>>,
        reservations: List<Reservation>,
    ): List<ParkingSpotMarker> = spotsWithBikeCount.map { spotWithBikeCount ->
        RemainingBikesMarker(spotWithBikeCount).markerAfter(
            reservationCount(reservations.filter { it.parkingSpotReference?.id == spotWithBikeCount.first.uid }),
        )
    }

    /**
     * active() and inactive() only toggle isMapActive; no other code in this class writes
     * mapActive.
     */
    fun active() {
        mapActive.value = true
    }

    fun inactive() {
        mapActive.value = false
    }
}
