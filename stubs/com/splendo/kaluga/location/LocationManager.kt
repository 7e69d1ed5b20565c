// Stand-in for Kaluga's location manager (com.splendo.kaluga.location), which Maven Central does
// not serve. The position comes from the Java system property `bikex.location` = "lat,lng" when
// set, else from Android's LocationManager (the newest last known location of its providers),
// else it is unknown. It is read once a second while collected, given the location permission
// and location turned on in Android.
package com.splendo.kaluga.location

import android.annotation.SuppressLint
import android.content.Context
import androidx.core.location.LocationManagerCompat
import com.splendo.kaluga.base.ApplicationHolder
import com.splendo.kaluga.base.utils.DefaultKalugaDate
import com.splendo.kaluga.permissions.base.PermissionState
import com.splendo.kaluga.permissions.base.Permissions
import com.splendo.kaluga.permissions.location.LocationPermission
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * GoogleLocationProvider here carries only its settings, of which updateInterval sets the pause
 * between polls. Kaluga's Google provider subscribes to fused location updates. This stub instead
 * reads last known locations and keeps a new fix only when isUpdate accepts it. It emits a state
 * only when that state differs from the previous one.
 */
class GoogleLocationProvider {
    /** [updateInterval]: how often the position is read. */
    data class Settings(val updateInterval: Duration = 1.seconds)
}

abstract class BaseLocationManager(val settings: Settings) {
    data class Settings(
        val locationPermission: LocationPermission,
        val permissions: Permissions,
        val autoRequestPermission: Boolean = true,
        val autoEnableLocations: Boolean = true,
        val minUpdateDistanceMeters: Float = 0f,
    )

    abstract fun locationStates(): Flow<LocationState>
}

class DefaultLocationManager(
    settings: BaseLocationManager.Settings,
    private val providerSettings: GoogleLocationProvider.Settings,
    private val context: Context,
) : BaseLocationManager(settings) {

    class Builder(
        private val googleLocationProviderSettings: GoogleLocationProvider.Settings = GoogleLocationProvider.Settings(),
        private val context: Context? = null,
    ) {
        fun create(settings: BaseLocationManager.Settings) =
            DefaultLocationManager(settings, googleLocationProviderSettings, context ?: ApplicationHolder.applicationContext)
    }

    companion object {
        const val LOCATION_PROPERTY = "bikex.location"
        /** A position that has not moved is reported again, with a new time, this often. */
        private val REFRESH = 10.seconds
    }

    override fun locationStates(): Flow<LocationState> = flow {
        var last: Location.KnownLocation? = null
        var requested = false
        val permissionRepo = settings.permissions.get(settings.locationPermission)
        while (true) {
            var state = permissionRepo.refresh()
            if (state is PermissionState.Denied.Requestable && settings.autoRequestPermission && !requested) {
                requested = true
                settings.permissions.request(settings.locationPermission)
                state = permissionRepo.refresh()
            }
            when {
                state !is PermissionState.Allowed -> emit(LocationState.NotPermitted(unknown(last, Location.UnknownLocation.Reason.PERMISSION_DENIED)))
                // autoEnableLocations is never read in this stub, so with location off it just
                // emits Disabled with the last fix. Kaluga, with that flag set, asks the user to
                // turn location on.
                !isLocationEnabled() -> emit(LocationState.Disabled(unknown(last, Location.UnknownLocation.Reason.NO_GPS)))
                else -> {
                    val fix = currentFix()
                    if (fix != null && isUpdate(last, fix)) last = fix
                    emit(LocationState.Enabled(last ?: Location.UnknownLocation.WithoutLastLocation(Location.UnknownLocation.Reason.NOT_CLEAR)))
                }
            }
            delay(providerSettings.updateInterval)
        }
    }.distinctUntilChanged().flowOn(Dispatchers.IO)

    private fun unknown(last: Location.KnownLocation?, reason: Location.UnknownLocation.Reason): Location =
        last?.let { Location.UnknownLocation.WithLastLocation(it, reason) } ?: Location.UnknownLocation.WithoutLastLocation(reason)

    private fun isUpdate(last: Location.KnownLocation?, fix: Location.KnownLocation): Boolean {
        if (last == null) return true
        val distance = FloatArray(1).also { android.location.Location.distanceBetween(last.lat, last.lon, fix.lat, fix.lon, it) }[0]
        val age = (fix.time.millisecondSinceEpoch - last.time.millisecondSinceEpoch).milliseconds
        return distance >= settings.minUpdateDistanceMeters && (distance > 0f || age >= REFRESH)
    }

    private fun locationManager() = context.getSystemService(Context.LOCATION_SERVICE) as? android.location.LocationManager

    private fun isLocationEnabled(): Boolean = locationManager()?.let { LocationManagerCompat.isLocationEnabled(it) } == true

    @SuppressLint("MissingPermission")
    private fun currentFix(): Location.KnownLocation? {
        System.getProperty(LOCATION_PROPERTY)?.split(",")?.mapNotNull { it.trim().toDoubleOrNull() }?.takeIf { it.size == 2 }?.let { (lat, lng) ->
            return Location.KnownLocation(lat, lng, DefaultKalugaDate.now())
        }
        val manager = locationManager() ?: return null
        val newest = try {
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        } ?: return null
        val time = if (newest.time > 0) DefaultKalugaDate.epoch(newest.time.milliseconds) else DefaultKalugaDate.now()
        return Location.KnownLocation(newest.latitude, newest.longitude, time)
    }
}

/** Builds the location state of one permission, with Permissions made by [permissionsBuilder]. */
class LocationStateRepoBuilder(
    private val locationManagerBuilder: DefaultLocationManager.Builder = DefaultLocationManager.Builder(),
    private val permissionsBuilder: (CoroutineContext) -> Permissions,
) {
    fun create(
        locationPermission: LocationPermission,
        settingsBuilder: (LocationPermission, Permissions) -> BaseLocationManager.Settings = { permission, permissions ->
            BaseLocationManager.Settings(permission, permissions)
        },
        coroutineContext: CoroutineContext = Dispatchers.Main.immediate,
    ): LocationStateRepo =
        LocationStateRepo(locationManagerBuilder.create(settingsBuilder(locationPermission, permissionsBuilder(coroutineContext))))
}

/** The location states of one location manager, read while collected. */
class LocationStateRepo internal constructor(private val manager: BaseLocationManager) : Flow<LocationState> {
    override suspend fun collect(collector: FlowCollector<LocationState>) = manager.locationStates().collect(collector)
}
