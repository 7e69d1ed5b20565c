/*
 * Wraps a BikeData record, deriving its status, type, charging status and ids once at construction
 * and resolving its lock reference into a flow through the locks service. Each lock action takes
 * the first value of that flow and delegates to it, throwing NoLockException when there is none;
 * disconnect also clears the key session for that lock.
 */
package bike.x.shared.models.data

import bike.x.shared.models.BikeType
import bike.x.shared.service.AxaLockKeySessionService
import bike.x.shared.service.LocksService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class Bike(
    var data: BikeData
): KoinComponent {
    private val locksService: LocksService = get()
    private val keySession: AxaLockKeySessionService = get()

    class NoLockException : Exception()

    /**
     * Construction throws a NullPointerException if the record has no document ID.
     */
    val uid: String = data.documentID!!
    /**
     * These values are read once, so reassigning data later does not update them.
     */
    val status: BikeStatus = BikeStatus(this.data.status)
    val type: BikeType = BikeType(this.data.type)

    val lock = data.lock?.let(locksService::lockByRef) ?: flowOf(null)
    val lockId = lock.mapLatest { it?.deviceId }

    val poolId = data.pool?.id
    val parkingSpotId = data.parkingSpot?.id

    val batteryPercentage = data.batteryPercentage
    val chargingStatus = BikeChargingStatus(data.chargingStatus)

    suspend fun connect() = (lock.firstOrNull() ?: throw NoLockException()).connect()

    suspend fun unlock() = (lock.firstOrNull() ?: throw NoLockException()).unlock()

    suspend fun lock(isPause: Boolean = false) = (lock.firstOrNull() ?: throw NoLockException()).lock(isPause)

    suspend fun disconnect() {
        (lock.firstOrNull() ?: throw NoLockException()).let {
            it.disconnect()
            keySession.clear(it.uid)
        }
    }

    override fun toString(): String {
        return "${super.toString()} (id: $uid type: $type status: $status parkingSpot: ${data.parkingSpot?.path})"
    }
}

/**
 * flatMapLatest drops the previous bike's lock flow whenever a new bike is emitted.
 */
val Flow<Bike>.lock: Flow<Lock?>
    get() = this.flatMapLatest { it.lock }
