/*
 * Keeps a hot state flow of the user's booking. The state is built from the subscriptions stream
 * and then moved forward on each timer tick. On each subscriptions emission, one subscription is
 * picked and the state is set from its first bike track's dates. The ticker job is then replaced.
 * When no subscription qualifies, the ticker stops and the state moves to noBooking.
 */
package bike.x.shared.models.states

import bike.x.shared.models.data.Subscription
import bike.x.shared.service.SubscriptionsService
import bike.x.shared.service.TimerService
import com.splendo.kaluga.base.state.HotStateFlowRepo
import com.splendo.kaluga.base.utils.DefaultKalugaDate
import com.splendo.kaluga.base.utils.KalugaDate
import com.splendo.kaluga.logging.debug
import kotlin.coroutines.CoroutineContext
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The expiringThreshold parameter is in milliseconds and defaults to the companion value, 1000 *
 * 60 * 60 * 3 = 10,800,000. It is used both when a booking is first classified and on every
 * Started tick.
 */
class BookingStateRepo(
    override val coroutineContext: CoroutineContext = Dispatchers.Main.immediate,
    private val expiringThreshold: Long = Companion.expiringThreshold
) : HotStateFlowRepo<BookingState>(coroutineContext, initialState = {
    BookingState.Loading
}), KoinComponent {
    companion object {
        // a booking counts as expiring 3 hours before it ends
        const val expiringThreshold: Long = 1000L * 60 * 60 * 3
    }

    private val subscriptionsService: SubscriptionsService by inject()
    private val timerService: TimerService by inject()

    init {
        // This job reference lives outside the collect lambda, so each emission handled by
        // collectLatest can reach the ticker started by the previous one.
        var observeBookingDurationJob: Job? = null
        launch {
            subscriptionsService.getUserSubscriptions().collectLatest { subscriptions ->
                val selectedSub = selectActiveBooking(subscriptions)
                if (selectedSub != null) {
                    observeBookingDurationJob?.cancel()
                    // The booking state is set before the new ticker is launched, so the ticker's
                    // first tick already sees the new selection.
                    initializeBooking(selectedSub)
                    // Each new non-null selection cancels the earlier ticker before replacing the
                    // reference, so only one ticker is collecting at a time.
                    observeBookingDurationJob = createBookingTickerJob()
                    observeBookingDurationJob?.start()
                } else {
                    observeBookingDurationJob?.cancel()
                    observeBookingDurationJob = null
                    takeAndChangeState { it.noBooking() }
                }
            }
        }
    }


    // Each tick moves the state forward by at most one step. NotStarted goes to Started, Started
    // goes to Expiring or Expired, and Expiring goes to Expired. Any other state stays as it is.
    internal fun createBookingTickerJob(): Job = launch {
        timerService.tick.collect {
            takeAndChangeState { state ->
                when (state) {
                    // check if time has come to start the booking
                    is BookingState.Valid.NotStarted -> {
                        // The comparison is strict, so at exactly startsAt the booking stays
                        // NotStarted until the next tick.
                        if (DefaultKalugaDate.now() > state.booking.startsAt) state.start() else state.remain()
                    }

                    // check if time has come to expire the booking
                    is BookingState.Valid.Started -> {
                        if (DefaultKalugaDate.now() > state.booking.endsAt) {
                            state.expire()
                        } else {
                            // check if the booking is about to expire
                            val expirationTime: KalugaDate =
                                DefaultKalugaDate.now(expiringThreshold.toDuration(DurationUnit.MILLISECONDS))
                            // Example: endsAt is 17:00 and now is 14:30. The current time shifted
                            // by the 3-hour threshold is 17:30, which is past endsAt, so the state
                            // becomes Expiring.
                            if (expirationTime > state.booking.endsAt) {
                                state.expiring()
                            } else {
                                state.remain()
                            }
                        }
                    }

                    // if expiring check if time has come to expire the booking
                    is BookingState.Valid.Expiring -> {
                        if (DefaultKalugaDate.now() > state.booking.endsAt) state.expire() else state.remain()
                    }

                    else -> state.remain()
                }
            }
        }
    }


    internal suspend fun initializeBooking(selectedSub: Subscription) =
        takeAndChangeState {
            suspend {
                debug("Selected sub for booking: $selectedSub")
                // This does not throw for subscriptions chosen by selectActiveBooking, because it
                // only returns subscriptions whose bikeTracks are non-null and non-empty.
                val bikeTracks = selectedSub.bikeTracks!!
                val startDate = bikeTracks.first().startDate
                val endDate = bikeTracks.first().endDate
                val booking = BookingState.Booking(
                    startDate,
                    endDate,
                    bikeTracks,
                )
                // The branches are checked in order, so a past endDate is classed as Expired
                // before the start date or the threshold are looked at.
                when {
                    // expired
                    DefaultKalugaDate.now() > endDate -> BookingState.Valid.Expired(booking)

                    // not started yet
                    DefaultKalugaDate.now() < startDate -> BookingState.Valid.NotStarted(booking)

                    // expiring soon
                    DefaultKalugaDate.now(expiringThreshold.toDuration(DurationUnit.MILLISECONDS)) > endDate ->
                        BookingState.Valid.Expiring(booking)

                    // ongoing booking
                    else -> BookingState.Valid.Started(booking)
                }
            }
        }

    // Example with end dates of +5h, +2h and -1h relative to now: sorted descending they stay in
    // that order. The not-expired list is +5h and +2h, and its last element, +2h, is returned. If
    // all are past, for example -1h and -3h, the first element, -1h, is returned. An empty or
    // track-less list gives null.
    internal fun selectActiveBooking(subscriptions: List<Subscription>): Subscription? {
        // Gets the booking that ends soonest among those that have not ended yet.
        // If there are only expired ones, then get the one that ended last.
        val possibleValidSubscriptions = subscriptions.filter {
            it.bikeTracks.isNullOrEmpty().not()
        }.sortedByDescending {
            it.bikeTracks!!.first().endDate
        }

        val notExpired = possibleValidSubscriptions.filter { sub ->
            DefaultKalugaDate.now() < sub.bikeTracks!!.first().endDate
        }

        return if (notExpired.isNotEmpty()) {
            notExpired.last()
        } else {
            possibleValidSubscriptions.firstOrNull()
        }
    }
}
