/*
 * Keeps the latest known device location in a state flow by collecting a location repository built
 * with the given permission and minimum update distance. `start` launches the collection in the
 * caller's scope, and `stop` cancels it and clears the value. `getKnownLocationOrNull` waits a
 * bounded time for a known location before handing out a flow of them.
 */
package bike.x.shared.service.monitoring

import com.splendo.kaluga.base.utils.DefaultKalugaDate
import com.splendo.kaluga.location.BaseLocationManager
import com.splendo.kaluga.location.Location
import com.splendo.kaluga.location.LocationStateRepoBuilder
import com.splendo.kaluga.location.known
import com.splendo.kaluga.location.location
import com.splendo.kaluga.permissions.location.LocationPermission
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LocationServiceImpl(
    permission: LocationPermission,
    minLocationUpdateDistance: Float,
) : LocationService, KoinComponent {

    private val EXPIRATION_OFFSET = 60.seconds
    private val LOCATION_TIMEOUT = 5.seconds

    private val repoBuilder: LocationStateRepoBuilder by inject()

    /**
     * The settings lambda's own `permission` parameter shadows the constructor's. With both auto
     * flags false, permission requests and enabling location are left to the caller.
     */
    private val locationStateRepo = repoBuilder.create(
        permission,
        { permission, permissions ->
            BaseLocationManager.Settings(
                locationPermission = permission,
                permissions = permissions,
                autoRequestPermission = false,
                autoEnableLocations = false,
                minUpdateDistanceMeters = minLocationUpdateDistance,
            )
        },
    )

    private val _currentLocation: MutableStateFlow<Location?> = MutableStateFlow(null)
    override val currentLocation: StateFlow<Location?> = _currentLocation.asStateFlow()


    private var locationJob: Job? = null
    /**
     * A null or cancelled job counts as not collecting, so `start` may launch again.
     */
    private val isCollecting
        get() = locationJob?.isCancelled == false

    /**
     * Calling this repeatedly while a collection job is live does nothing. Cancelling the given
     * scope also ends collection.
     */
    override fun start(scope: CoroutineScope) {
        if (!isCollecting) {
            locationJob = scope.launch {
                startObservingLocation()
            }
        }
    }

    override fun stop() {
        locationJob?.cancel()
        locationJob = null
        // Resetting to null keeps readers from seeing a stale location after stopping.
        _currentLocation.value = null
    }

    private suspend fun startObservingLocation() {
        locationStateRepo
            .location()
            .known(EXPIRATION_OFFSET)
            .collect { newLocation ->
                println("SKATA new location $newLocation")
                _currentLocation.value = newLocation
            }
    }

    /**
     * Returns the current location filtered to known locations,
     * or a flow of a single null if none is obtained within [LOCATION_TIMEOUT].
     */
    override suspend fun getKnownLocationOrNull(): Flow<Location.KnownLocation?> {
        val flow = withTimeoutOrNull(timeout = LOCATION_TIMEOUT) {
            // `first()` suspends until a known location exists, up to `LOCATION_TIMEOUT`. The
            // filtered flow, not that value, is returned, so collectors get every later known
            // location.
            _currentLocation.filterIsInstance<Location.KnownLocation>().also { it.first() }
        }
        return flow ?: flowOf(null)
    }

    /**
     * `transformLatest` cancels a pending expiry delay when a newer location arrives. Example: a
     * fix taken 20 s ago with a 60 s `maxAge` emits now, waits 40 s, then emits null.
     */
    private fun Flow<Location>.knownOrNull(maxAge: Duration): Flow<Location.KnownLocation?> = transformLatest { location ->
        val knownLocation = location.known
        if (knownLocation == null) {
            emit(null)
            println("SKATA no known location")
            return@transformLatest
        }


        println("SKATA new location $knownLocation")

        val expirationDate = knownLocation.time.millisecondSinceEpoch + maxAge.inWholeMilliseconds
        val now = DefaultKalugaDate.now().millisecondSinceEpoch

        when {
            // A zero or negative `maxAge` turns expiry off.
            maxAge <= Duration.ZERO -> emit(knownLocation)
            // A fix already older than `maxAge` is reported as null.
            expirationDate <= now -> emit(null)
            else -> {
                emit(knownLocation)
                delay(expirationDate - now)
                emit(null)
                println("SKATA location expired")
            }
        }
    }
}
