/*
 * Builds the receipt screen of a finished journey from journeyFlow and the labels of the base view
 * model. Each part becomes an observable in coroutineScope, and most of them start with a
 * placeholder. One fixed duration, deactivation minus activation, feeds both the duration row and
 * the fee, so the price no longer changes once the journey has ended. The from and to rows look up
 * parking spot names by reference through parkingSpotsService. The only button removes the journey
 * through journeyRemover, which closes the receipt.
 */
package bike.x.shared.viewModels.journey.content

import bike.x.shared.models.RectCorner
import bike.x.shared.models.Strings
import bike.x.shared.models.journey.FinishedJourneysActions
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.models.view.ButtonView
import bike.x.shared.models.view.InfoItem
import bike.x.shared.navigation.JourneyRoutingNavigator
import bike.x.shared.util.asDuration
import bike.x.shared.util.formatDate
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.FlowObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.observable.toUninitializedObservable
import dev.gitlive.firebase.firestore.DocumentReference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn

/**
 * The receipt of a finished journey: its bike, status and fee, when and how long it was ridden, and
 * where it started and ended. Closing it removes the finished journey.
 */
class PaymentFinishedJourneyContentViewModel(
    journeyInfo: JourneyInfo,
    roundedCorners: List<RectCorner>,
    journeyRemover: FinishedJourneysActions,
    navigator: JourneyRoutingNavigator,
    alertBuilder: BaseAlertPresenter.Builder
) : BasePaymentJourneyContentViewModel(
    journeyInfo,
    roundedCorners,
    journeyRemover,
    // A finished journey has no bike to find on the map
    { },
    navigator,
    alertBuilder
) {
    /**
     * From activation to deactivation, so the duration no longer grows.
     */
    private val finishedDuration: Flow<Long> = journeyFlow.mapLatest {
        // In milliseconds. For example, activation at 1_000_000 and deactivation at 1_900_000 give
        // 900_000, which is 15 minutes.
        it.deactivationDate.millisecondSinceEpoch - it.activationDate.millisecondSinceEpoch
    }

    // Changes only when journeyFlow emits a journey, because nothing ticks behind
    // finishedDuration.
    override val durationText: Flow<String> = finishedDuration.mapLatest { it.asDuration() }

    /**
     * Started eagerly with a blank placeholder, as for an active journey.
     */
    override val feeText: StateFlow<String> = combine(finishedDuration, journeyFlow.flatMapLatest { it.paymentCalculator }, requiresPaymentInfo) { duration, paymentCalculator, requiresPaymentInfo ->
        if (requiresPaymentInfo) paymentCalculator.priceForIntervalText(duration) else "      "
    }.stateIn(coroutineScope, SharingStarted.Eagerly, "      ")

    /**
     * A fee row is added only when the fee label is non-null.
     */
    override val infoItems: FlowInitializedObservable<List<InfoItem>> =
        combine(
            bikeLabelText,
            statusText,
            feeLabelText,
            feeText
        ) { bikeLabel, state, feeLabelMaybe, feeMaybe ->
            listOfNotNull(
                InfoItem(bikeLabel, secondaryText = bikeText),
                InfoItem(statusLabelText, secondaryText = state),
                feeLabelMaybe?.let { InfoItem(it, secondaryText = feeMaybe) },
            )
        }.toInitializedObservable(skeletonInfoItems, coroutineScope)

    // flatMapLatest starts a new combine for each journey emission and drops the name lookups of
    // the previous one. combine waits until the duration and both spot names have emitted, so
    // observers see the empty data until then. A journey with no start or end spot shows "-".
    override val finishedJourneyContentData: FlowInitializedObservable<FinishedJourneyContentData> = journeyFlow.flatMapLatest { journey ->
        combine(
            durationText,
            parkingSpotName(journey.startParkingSpot),
            parkingSpotName(journey.endParkingSpot),
        ) { duration, from, to ->
            FinishedJourneyContentData(
                listOf(
                    InfoItem(Strings.receiptLabelDate.uppercase(), secondaryText = journey.activationDate.formatDate()),
                    InfoItem(Strings.receiptLabelDuration.uppercase(), secondaryText = duration),
                ),
                listOf(
                    InfoItem(Strings.receiptLabelFrom.uppercase(), secondaryText = from),
                    InfoItem(Strings.receiptLabelTo.uppercase(), secondaryText = to),
                ),
            )
        }
    }.toInitializedObservable(FinishedJourneyContentData(emptyList(), emptyList()), coroutineScope)

    // A fixed text. The empty initial value is only visible until flowOf emits in coroutineScope.
    override val bottomText = flowOf(Strings.receiptText).toInitializedObservable("", coroutineScope)

    /**
     * One button that closes the receipt by removing the finished journey.
     */
    override val journeyButtonView: FlowObservable<JourneyButtonView> = flowOf(
        JourneyButtonView.SingleOperation(
            ButtonView(
                text = Strings.journeyCloseRideReceiptButton,
                textColor = colors.onPrimary,
                backgroundColor = colors.primary,
                onClick = { journeyRemover.removeFinished(journeyId) },
            ),
        ),
    ).toUninitializedObservable(coroutineScope)

    // "-" when the journey has no such spot
    private fun parkingSpotName(parkingSpotRef: DocumentReference?): Flow<String> =
        parkingSpotRef?.let { ref -> parkingSpotsService.parkingSpotByRef(ref).mapLatest { it?.name ?: "-" } } ?: flowOf("-")
}
