/*
 * Wraps a stored reservation record and uses injected services to look up its parking spot and
 * subscription. It works out how long the reservation stays valid from the activation timestamp
 * and the subscription plan's lifetime. That lifetime is read as the first value of a chain of
 * flows, so callers must suspend. Cancelling hands the whole object to the reservations service.
 */
package bike.x.shared.models.data

import bike.x.shared.interfaces.DocumentTimestamps
import bike.x.shared.models.BikeType
import bike.x.shared.models.TimeConstants
import bike.x.shared.service.ParkingSpotsService
import bike.x.shared.service.ReservationsService
import bike.x.shared.service.SubscriptionsService
import bike.x.shared.util.toDate

import com.splendo.kaluga.base.utils.DefaultKalugaDate

import dev.gitlive.firebase.firestore.DocumentReference

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class Reservation(val data: ReservationData) : DocumentTimestamps(data), KoinComponent {
    private val parkingSpotsService: ParkingSpotsService by inject()
    private val reservationsService: ReservationsService by inject()
    private val subscriptionService: SubscriptionsService by inject()
    
    /**
     * Construction throws if the record carries no document ID.
     */
    val uid = data.documentID!!
    val parkingSpotReference: DocumentReference? = data.parkingSpot
    /**
     * Each access builds a new flow, which skips null lookups and so emits only once a spot is
     * found.
     */
    val parkingSpot get() = parkingSpotsService.parkingSpotByRef(parkingSpotReference).filterNotNull()
    val bikeType = BikeType(data.bikeType)
    val subscription = subscriptionService.subscriptionByRef(data.subscription)

    private val activationDate = activationTimestamp?.toDate()
    // Lifetime in minutes from the subscription plan, 0 when there is none
    private val reservationLifetime = subscription
        .flatMapLatest { it?.subPlan ?: flowOf(null) }
        .mapLatest { it?.reservationLifetime ?: 0 }

    suspend fun timeLeft(): Long {
        val lifetime = reservationLifetime.first() * TimeConstants.MINUTE.milliseconds
        val timeNow = DefaultKalugaDate.now().millisecondSinceEpoch
        // Without an activation timestamp the reservation counts as activated now, so roughly the
        // full lifetime is returned.
        val timeActivated = activationDate?.millisecondSinceEpoch ?: DefaultKalugaDate.now().millisecondSinceEpoch
        // A 15-minute lifetime is 900000 ms, so activated at 1000 and checked at 301000 leaves
        // 600000; past expiry the result is clamped to 0.
        return (timeActivated + lifetime - timeNow).coerceAtLeast(0)
    }

    suspend fun cancel() {
        reservationsService.cancelReservation(this)
    }

    override fun toString(): String {
        return super.toString() + " id $uid at ${parkingSpotReference?.path}"
    }
}
