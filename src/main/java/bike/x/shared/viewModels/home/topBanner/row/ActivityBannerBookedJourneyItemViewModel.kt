/*
 * Builds the activity-banner row for booked journeys. It has a title pluralised by the journey
 * count and an info item that combines the timer tick, the current valid booking state and the
 * journey count. Both are exposed as initialized observables in the view model's coroutine scope,
 * so views read empty text until the flows emit.
 */
package bike.x.shared.viewModels.home.topBanner.row

import bike.x.shared.models.Plurals
import bike.x.shared.models.Strings
import bike.x.shared.models.states.BookingState
import bike.x.shared.models.states.BookingStateRepo
import bike.x.shared.models.view.InfoItem
import bike.x.shared.resources.TextStyles
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.mapLatest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ActivityBannerBookedJourneyItemViewModel(
    isSelected: Flow<Boolean>,
    onSelected: (BaseActivityBannerItemViewModel) -> Unit,
) : BaseActivityBannerJourneyItemViewModel(isSelected, onSelected), KoinComponent {

    companion object {
        const val VIEW_UID = "JourneyView"
    }

    private val bookingStateRepo: BookingStateRepo by inject()
    /**
     * Non-valid booking states are dropped, so infoItem emits nothing until a valid booking
     * arrives.
     */
    private val bookingStateAsFlow: Flow<BookingState.Valid> =
        bookingStateRepo.stateFlow.filterIsInstance()

    override val uid: String = VIEW_UID

    /**
     * For example, two journeys produce the activeRides plural for a count of 2.
     */
    override val titleLabelText: FlowInitializedObservable<String> =
        journeys.mapLatest { Plurals.activityBannerActiveRides(it.size) }
            .toInitializedObservable("", coroutineScope)

    /**
     * combine waits until all three flows have emitted once, then re-runs on every timer tick, so
     * the remaining-duration text keeps counting down even while the booking and ride count stay
     * unchanged.
     */
    override val infoItem: FlowInitializedObservable<InfoItem> =
        combine(
            timerService.tick,
            bookingStateAsFlow,
            journeys.mapLatest { it.size },
        ) { _, booking, amountOfActiveRides ->
            val expired = booking is BookingState.Valid.Expired
            InfoItem(
                primaryText = when {
                    // An expired booking gets an error-styled prompt to return the bikes,
                    // pluralised by the number of active rides, and empty secondary text.
                    expired -> Plurals.bookingReturnYourBikeLabel(amountOfActiveRides)
                    else -> Strings.bookingRemainingLabel
                },
                primaryTextStyle = if (expired) {
                    TextStyles.textErrorSmall
                } else {
                    TextStyles.textOnBackground2Small
                },
                secondaryText = if (expired) {
                    ""
                } else {
                    // A booking that has not expired shows its remaining duration. That text is
                    // error-styled while Expiring and muted while NotStarted or Started.
                    booking.booking.remainingDuration()
                },
                secondaryTextStyle = when (booking) {
                    is BookingState.Valid.Expiring,
                    is BookingState.Valid.Expired,
                    -> TextStyles.textErrorSmall
                    is BookingState.Valid.NotStarted,
                    is BookingState.Valid.Started,
                    -> TextStyles.textOnBackground4Small
                },
            )
        }.toInitializedObservable(InfoItem(primaryText = "", secondaryText = ""), coroutineScope)
}
