package bike.x.shared.service.monitoring

import com.splendo.kaluga.location.Location
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface LocationService {
    val currentLocation: StateFlow<Location?>
    /**
     * Emits null rather than nothing when no known location is available.
     */
    suspend fun getKnownLocationOrNull(): Flow<Location.KnownLocation?>
    fun start(scope: CoroutineScope)
    fun stop()
}
