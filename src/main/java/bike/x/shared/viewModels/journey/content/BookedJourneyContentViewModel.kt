/*
 * Supplies the content for a booked journey by combining booking state, bike status, timer ticks
 * and the active journeys list into observable info rows and a bottom text. Each combined flow is
 * wrapped as an initialized observable in the shared coroutine scope, so views read a placeholder
 * until every source has emitted.
 */
package bike.x.shared.viewModels.journey.content

import bike.x.shared.models.Plurals
import bike.x.shared.models.RectCorner
import bike.x.shared.models.Strings
import bike.x.shared.models.data.Journey
import bike.x.shared.models.journey.FinishedJourneysActions
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.models.states.BookingState
import bike.x.shared.models.states.BookingStateRepo
import bike.x.shared.models.view.InfoItem
import bike.x.shared.navigation.JourneyRoutingNavigator
import bike.x.shared.resources.TextStyles
import bike.x.shared.service.JourneysService
import bike.x.shared.service.TimerService
import bike.x.shared.util.asDuration
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.base.utils.DefaultKalugaDate
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BookedJourneyContentViewModel(
    journeyInfo: JourneyInfo,
    roundedCorners: List<RectCorner>,
    journeyRemover: FinishedJourneysActions,
    adjustMapZoomAndCenterOnBike: (String) -> Unit,
    navigator: JourneyRoutingNavigator,
    alertBuilder: BaseAlertPresenter.Builder,
) : BaseJourneyContentViewModel(
    journeyInfo,
    roundedCorners,
    journeyRemover,
    adjustMapZoomAndCenterOnBike,
    navigator,
    alertBuilder,
), KoinComponent {

    /**
     * Resolved lazily through Koin, but resolved during construction, because the property
     * initializers below read these services.
     */
    private val timerService: TimerService by inject()
    private val bookingStateRepo: BookingStateRepo by inject()
    private val journeysService: JourneysService by inject()

    /**
     * Only valid states pass, so the flows built on this emit nothing while the booking is in any
     * other state.
     */
    private val bookingStateAsFlow = bookingStateRepo.stateFlow.filterIsInstance<BookingState.Valid>()

    /**
     * Dash placeholders serve as the initial value of infoItems until all its sources have
     * emitted.
     */
    override val skeletonInfoItems = listOf(
        InfoItem(statusLabelText, secondaryText = "-"),
        InfoItem("-", secondaryText = "-"),
        InfoItem("-", secondaryText = "-"),
    )

    /**
     * A single emission of empty lists whose initial value is the same, so this value never
     * changes.
     */
    override val finishedJourneyContentData =
        flowOf(FinishedJourneyContentData(
            emptyList(), emptyList())
        ).toInitializedObservable(FinishedJourneyContentData(emptyList(), emptyList()), coroutineScope)

    /**
     * Recomputes on every timer tick as well as on label, status or booking changes. The tick
     * value itself is ignored and only forces the remaining time to refresh.
     */
    override val infoItems = combine(
        bikeLabelText,
        statusText,
        bookingStateAsFlow,
        timerService.tick,
    ) { bikeLabel, statusValue, valid, _ ->
        val bookingRemainingLabel = when(valid) {
            is BookingState.Valid.Expiring ,
            is BookingState.Valid.NotStarted,
            is BookingState.Valid.Started  -> Strings.bookingRemainingLabel
            is BookingState.Valid.Expired -> Strings.bookingOverdue
        }
        val remainingTextStyle = when(valid) {
            is BookingState.Valid.Expiring ,
            is BookingState.Valid.NotStarted,
            is BookingState.Valid.Started -> TextStyles.textOnBackground4Small
            is BookingState.Valid.Expired -> TextStyles.textErrorSmall
        }
        // Booking end minus now, in milliseconds. For example, an end at 10:30 and now at 10:20
        // gives 600000, while an expired booking gives a negative value.
        val remainingDuration = (valid.booking.endsAt.millisecondSinceEpoch - DefaultKalugaDate.now().millisecondSinceEpoch).asDuration()
        // Expiring already takes the error style here, although its label above still reads as
        // remaining time.
        val remainingValueStyle = when(valid) {
            is BookingState.Valid.Expiring,
            is BookingState.Valid.Expired -> TextStyles.textErrorLarge
            is BookingState.Valid.NotStarted,
            is BookingState.Valid.Started -> TextStyles.textOnBackground2Large
        }

        listOf(
            InfoItem(bikeLabel, secondaryText = bikeText),
            InfoItem(statusLabelText, secondaryText = statusValue),
            InfoItem(bookingRemainingLabel, remainingTextStyle, remainingDuration, remainingValueStyle),
        )
    }.toInitializedObservable(skeletonInfoItems, coroutineScope)

    /**
     * A disconnected pending journey overrides the booking state. Otherwise an expired booking
     * picks a plural label from the number of active journeys, and other valid states use the
     * unlocked text. The value starts as an empty string.
     */
    override val bottomText = combine(
        bookingStateAsFlow,
        journeysService.activeJourneys.mapLatest { it.size },
        journeyStatus,
    ) { valid, numberOfRides, journeyStatus ->
            if(journeyStatus is Journey.JourneyStatus.Pending.Disconnected) "Navigate to bike"
            else when(valid) {
                is BookingState.Valid.NotStarted,
                is BookingState.Valid.Expiring,
                is BookingState.Valid.Started -> targetStrings.targetString("journey_unlocked_text")
                is BookingState.Valid.Expired -> Plurals.bookingReturnYourBikeLabel(numberOfRides)
            }
    }.toInitializedObservable("", coroutineScope)
}
