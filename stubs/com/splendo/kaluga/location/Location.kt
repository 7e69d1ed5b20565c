// Stand-in for Kaluga's location (com.splendo.kaluga.location), which Maven Central does not
// serve: locations and the flow helpers the app uses.
package com.splendo.kaluga.location

import com.splendo.kaluga.base.utils.DefaultKalugaDate
import com.splendo.kaluga.base.utils.KalugaDate
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.transformLatest

sealed class Location {
    /** A fix at [lat], [lon] (degrees), taken at [timestamp]. */
    data class KnownLocation(val lat: Double, val lon: Double, val timestamp: KalugaDate) : Location() {
        val latitude: Double get() = lat
        val longitude: Double get() = lon
        val time: KalugaDate get() = timestamp
    }

    sealed class UnknownLocation : Location() {
        abstract val reason: Reason

        data class WithLastLocation(val lastKnownLocation: KnownLocation, override val reason: Reason) : UnknownLocation()
        data class WithoutLastLocation(override val reason: Reason) : UnknownLocation()

        enum class Reason { NOT_CLEAR, PERMISSION_DENIED, NO_GPS }
    }
}

/** This location if known, else the last known one, if any. */
val Location.known: Location.KnownLocation?
    get() = when (this) {
        is Location.KnownLocation -> this
        is Location.UnknownLocation.WithLastLocation -> lastKnownLocation
        is Location.UnknownLocation.WithoutLastLocation -> null
    }

/**
 * The known (or last known) location of each location, while it is younger than [maxAge]; null
 * when there is none or once it gets older (a non-positive [maxAge] never expires).
 */
fun Flow<Location>.known(maxAge: Duration): Flow<Location.KnownLocation?> = transformLatest { location ->
    val known = location.known
    if (known == null) {
        emit(null)
        return@transformLatest
    }
    val age = (DefaultKalugaDate.now().millisecondSinceEpoch - known.time.millisecondSinceEpoch).milliseconds
    when {
        !maxAge.isPositive() -> emit(known)
        age >= maxAge -> emit(null)
        else -> {
            emit(known)
            delay(maxAge - age)
            emit(null)
        }
    }
}.distinctUntilChanged().flowOn(Dispatchers.Default)

/** What the location manager knows: whether it may and can locate, and the location. */
sealed class LocationState {
    abstract val location: Location

    data class NotPermitted(override val location: Location) : LocationState()
    data class Disabled(override val location: Location) : LocationState()
    data class Enabled(override val location: Location) : LocationState()
}

fun Flow<LocationState>.location(): Flow<Location> = transformLatest { emit(it.location) }.distinctUntilChanged()
