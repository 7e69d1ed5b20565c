/*
 * Models a user's booking as states: loading, no booking, invalid, or a valid booking that moves
 * from not started to started, optionally to expiring, then to expired. Each transition method
 * returns a suspend lambda that builds the next state around the same booking. noBooking can be
 * called from every state.
 */
package bike.x.shared.models.states

import bike.x.shared.models.data.BikeTrack
import bike.x.shared.util.asBookingDuration
import com.splendo.kaluga.base.state.KalugaState
import com.splendo.kaluga.base.utils.DefaultKalugaDate
import com.splendo.kaluga.base.utils.KalugaDate

sealed class BookingState : KalugaState {
    object Loading : BookingState() // Loading booking of user
    object NoBookingForUser : BookingState() // User has no booking for any bike
    object Invalid : BookingState() // Booking of user could not be obtained
    /**
     * Plain data, not a state itself; every Valid state wraps one.
     */
    data class Booking(
        val startsAt: KalugaDate,
        val endsAt: KalugaDate,
        val bikeTracks: List<BikeTrack>
    ) {
        /**
         * Zero for an empty track list.
         */
        val maxBookingsAllowed: Int = bikeTracks.sumOf { it.maxAllowed }
        fun remainingDuration(): String {
            // Remaining milliseconds until endsAt, which is negative once endsAt has passed.
            val timestamp = DefaultKalugaDate.now()
            return (endsAt.millisecondSinceEpoch - timestamp.millisecondSinceEpoch).asBookingDuration()
        }
    }
    sealed class Valid(open val booking: Booking): BookingState() {
        data class NotStarted(override val booking: Booking) : Valid(booking) {
            fun start() : suspend () -> Started = { Started(booking = booking) }
        }
        /**
         * May expire directly or go through Expiring first.
         */
        data class Started(override val booking: Booking) : Valid(booking) {
            fun expiring () : suspend () -> Expiring = { Expiring(booking = booking) }
            fun expire() : suspend () -> Expired = { Expired(booking = booking) }
        }
        data class Expiring(override val booking: Booking) : Valid(booking) {
            fun expire() : suspend () -> Expired = { Expired(booking = booking) }
        }
        data class Expired(override val booking: Booking) : Valid(booking)
    }

    fun noBooking() : suspend () -> NoBookingForUser = { NoBookingForUser }
}
