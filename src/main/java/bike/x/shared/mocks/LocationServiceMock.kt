/*
 * Records how often location tracking is started, stopped and queried, and switches one shared
 * state flow between two fixed locations. start sets the flow to the known location and stop sets
 * it to the unknown one, so observers of currentLocation see null until start is first called.
 * getKnownLocationOrNull emits whatever value the test assigned to getKnownLocationReturn
 * beforehand.
 */
package bike.x.shared.mocks

import bike.x.shared.service.monitoring.LocationService
import com.splendo.kaluga.base.utils.DefaultKalugaDate
import com.splendo.kaluga.location.Location
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOf

class LocationServiceMock : LocationService {
    companion object {
        /**
         * The timestamp is taken once, when the companion is first initialized, so every start
         * publishes the same instant.
         */
        val mockKnownCurrentLocation = Location.KnownLocation(
            lat = 52.149437,
            lon = 4.431037,
            timestamp = DefaultKalugaDate.now()
        )

        val mockUnknownCurrentLocation = Location.UnknownLocation.WithoutLastLocation(
            reason = Location.UnknownLocation.Reason.NOT_CLEAR
        )
    }

    var getKnownLocationCalledTimes = 0
        private set
    var getKnownLocationReturn: Location.KnownLocation? = null

    private val _currentLocation = MutableStateFlow<Location?>(null)
    override val currentLocation: StateFlow<Location> get() = _currentLocation as StateFlow<Location>

    private val _startCalledTimes = MutableStateFlow(0)
    val startCalledTimes get() = _startCalledTimes.value

    private val _stopCalledTimes = MutableStateFlow(0)
    val stopCalledTimes get() = _stopCalledTimes.value

    override fun start(scope: CoroutineScope) {
        _startCalledTimes.value += 1
        _currentLocation.value = mockKnownCurrentLocation
    }

    override fun stop() {
        _stopCalledTimes.value += 1
        _currentLocation.value = mockUnknownCurrentLocation
    }

    override suspend fun getKnownLocationOrNull(): Flow<Location.KnownLocation?> {
        // The counter goes up on each call even if the flow is never collected, and flowOf
        // captures getKnownLocationReturn as it is now, so later assignments do not change this
        // flow.
        getKnownLocationCalledTimes += 1
        return flowOf(getKnownLocationReturn)
    }

}
