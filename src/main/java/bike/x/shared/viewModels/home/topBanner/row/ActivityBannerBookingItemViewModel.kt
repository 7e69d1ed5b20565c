/*
 * Drives the booking row of the activity banner. It reads valid booking states from an injected
 * repository and combines them with the number of active journeys and with timer ticks. From these
 * it exposes title, info and expiry values as initialized observables tied to the view model's
 * coroutine scope. Because states that are not valid are filtered out, each observable keeps its
 * initial value until a valid state arrives.
 */
package bike.x.shared.viewModels.home.topBanner.row

import bike.x.shared.models.Plurals
import bike.x.shared.models.Strings
import bike.x.shared.models.states.BookingState
import bike.x.shared.models.states.BookingStateRepo
import bike.x.shared.models.view.InfoItem
import bike.x.shared.service.JourneysService
import bike.x.shared.service.TimerService
import bike.x.shared.util.asDuration
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.base.utils.DefaultKalugaDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ActivityBannerBookingItemViewModel(
    isSelected: Flow<Boolean>,
    onSelected: (BaseActivityBannerItemViewModel) -> Unit,
) : BaseActivityBannerItemViewModel(isSelected, onSelected), KoinComponent {

    companion object {
        const val VIEW_UID = "BookingView"
    }

    private val bookingStateRepo: BookingStateRepo by inject()
    private val journeysService: JourneysService by inject()
    private val timerService: TimerService by inject()

    /**
     * States other than BookingState.Valid are dropped here, so no observable below ever sees
     * them.
     */
    private val bookingStateAsFlow = bookingStateRepo.stateFlow.filterIsInstance<BookingState.Valid>()
    private val journeys = journeysService.activeJourneys

    override val uid = VIEW_UID

    /**
     * Combine emits only after both the booking flow and the journey count have emitted, and then
     * again whenever either one changes.
     */
    override val titleLabelText: FlowInitializedObservable<String> = combine(bookingStateAsFlow, journeys.map { it.size }) { valid, i ->
        when(valid) {
            is BookingState.Valid.Expired -> {
                ""
            }
            is BookingState.Valid.Expiring, is BookingState.Valid.Started -> {
                // Remaining pickups are the allowance minus the active journeys. For example, a
                // maxBookingsAllowed of 3 with 1 active journey passes 2 to the plural.
                Plurals.activityBannerBookingReadyForPickUp(valid.booking.maxBookingsAllowed - i)
            }
            is BookingState.Valid.NotStarted -> {
                Plurals.activityBannerBookingCount(valid.booking.maxBookingsAllowed)
            }
        }
    }.toInitializedObservable("", coroutineScope)

    /**
     * Each timer tick re-runs this block, so the countdown is recalculated against the current
     * time.
     */
    val infoItem: FlowInitializedObservable<InfoItem> = combine(bookingStateAsFlow, timerService.tick) { valid, l ->
        InfoItem(
            primaryText =
                when (valid) {
                    is BookingState.Valid.NotStarted -> {
                        Strings.activityBannerBookingReadyToPickUpIn
                    }

                    is BookingState.Valid.Started, is BookingState.Valid.Expiring -> {
                        Strings.activityBannerBookingStarted
                    }
                    is BookingState.Valid.Expired -> {
                        ""
                    }
                },
            secondaryText =
                if (valid is BookingState.Valid.NotStarted) {
                    (valid.booking.startsAt.millisecondSinceEpoch - DefaultKalugaDate.now().millisecondSinceEpoch).asDuration()
                } else {
                    ""
                },
        )
    }.toInitializedObservable(InfoItem(primaryText = "", secondaryText = ""), coroutineScope)

    /**
     * Starts as true, so the row counts as expired until the first valid state arrives.
     */
    val isExpired: FlowInitializedObservable<Boolean> = bookingStateAsFlow.mapLatest { it is BookingState.Valid.Expired }.toInitializedObservable(true, coroutineScope)
}
