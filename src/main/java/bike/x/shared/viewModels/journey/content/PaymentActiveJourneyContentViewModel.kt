/*
 * Builds the display content for a journey in the payment flow: duration, fee, info rows and a
 * bottom hint. Duration and fee are recomputed on every timer tick, but once the journey status is
 * Finished the duration follows only journey updates. The info rows combine the base class's label
 * and status flows with these two values. The bottom text is chosen by journey status first and
 * parking spot state second, and finished-journey content is always empty.
 */
package bike.x.shared.viewModels.journey.content

import bike.x.shared.models.RectCorner
import bike.x.shared.models.Strings
import bike.x.shared.models.data.Journey
import bike.x.shared.models.journey.FinishedJourneysActions
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.models.view.InfoItem
import bike.x.shared.navigation.JourneyRoutingNavigator
import bike.x.shared.service.ParkingSpotState
import bike.x.shared.service.TimerService
import bike.x.shared.util.asDuration
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.base.text.format
import kotlin.NoWhenBranchMatchedException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import org.koin.core.component.inject

class PaymentActiveJourneyContentViewModel(
    journeyInfo: JourneyInfo,
    roundedCorners: List<RectCorner>,
    journeyRemover: FinishedJourneysActions,
    adjustMapZoomAndCenterOnBike: (String) -> Unit,
    navigator: JourneyRoutingNavigator,
    alertBuilder: BaseAlertPresenter.Builder
) : BasePaymentJourneyContentViewModel(
    journeyInfo,
    roundedCorners,
    journeyRemover,
    adjustMapZoomAndCenterOnBike,
    navigator,
    alertBuilder
) {
    /**
     * Injected through Koin; only the timing of its tick is used, never its value.
     */
    private val timerService: TimerService by inject()

    /**
     * flatMapLatest cancels the previous inner flow on each status change, so after Finished the
     * duration no longer follows the ticks.
     */
    override val durationText: Flow<String> = journeyStatus.flatMapLatest {
        if (it is Journey.JourneyStatus.Finished) {
            journeyFlow.mapLatest { journey -> journey.duration().asDuration() }
        } else
            combine(
                timerService.tick, journeyFlow
            ) { _, journey -> journey.duration().asDuration() }
    }
    /**
     * combine waits until all four sources have emitted once, and the blank placeholder shows
     * until then. It stays blank while requiresPaymentInfo is false. The calculator is taken from
     * the latest journey only.
     */
    override val feeText: StateFlow<String> = combine(timerService.tick, journeyFlow, journeyFlow.flatMapLatest { it.paymentCalculator }, requiresPaymentInfo) { _, journey, paymentCalculator, requiresPaymentInfo ->
        if (requiresPaymentInfo) paymentCalculator.priceForIntervalText(journey.duration()) else "      "
    }.stateIn(coroutineScope, SharingStarted.Eagerly, "      ")
    /**
     * skeletonInfoItems is shown until every combined flow has emitted.
     */
    override val infoItems: FlowInitializedObservable<List<InfoItem>> =
        combine(
            bikeLabelText,
            statusText,
            durationText,
            feeLabelText,
            feeText
        ) { bikeLabel, state, duration, feeLabelMaybe, feeMaybe ->
            listOfNotNull(
                InfoItem(bikeLabel, secondaryText = bikeText),
                InfoItem(statusLabelText, secondaryText = state),
                InfoItem(durationLabelText, secondaryText = duration),
                when {
                    // With a null fee label this yields null, which listOfNotNull drops, leaving
                    // three rows instead of four.
                    feeLabelMaybe != null -> InfoItem(feeLabelMaybe, secondaryText = feeMaybe)
                    else -> null
                }
            )
        }.toInitializedObservable(skeletonInfoItems, coroutineScope)

    /**
     * Emits one empty value only.
     */
    override val finishedJourneyContentData = flowOf(FinishedJourneyContentData(emptyList(), emptyList())).toInitializedObservable(FinishedJourneyContentData(emptyList(), emptyList()), coroutineScope)

    /**
     * Status checks come before parking checks, so a Paused journey shows the resume text even
     * with a parking spot in range. Any unmatched parking state throws inside the flow.
     */
    override val bottomText = combine(journeyStatus, parkingSpotState) { status, parkingSpotState ->
        when {
            //Journey was not yet unlocked
            status is Journey.JourneyStatus.Pending.Disconnected -> Strings.journeyNavToBikeBottomText
            status is Journey.JourneyStatus.Paused -> Strings.journeyResumeBottomText
            parkingSpotState == ParkingSpotState.NoGpsSignal -> ""
            parkingSpotState == ParkingSpotState.NoParkingSpotInRange -> targetStrings.targetString("journey_unlocked_text")
            parkingSpotState is ParkingSpotState.ParkingSpotInRange -> Strings.journeyFinishBottomTextFormat.format(parkingSpotState.parkingSpot.name)
            else -> throw NoWhenBranchMatchedException()
        }
    }.toInitializedObservable("", coroutineScope)
}
