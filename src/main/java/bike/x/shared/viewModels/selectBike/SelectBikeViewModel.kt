/*
 * Decides whether the typed bike number selects a usable bike at a parking spot, and exposes that
 * decision with price rows and battery text to the view. The isBooking flag picks, at
 * construction, which state flow backs bikeSelectionState and whether price rows are built. Each
 * Available state leads to the user's subscription for the spot and bike type, whose payment
 * configuration becomes a ReservationPaymentCalculator whose texts fill the billing rows.
 */
package bike.x.shared.viewModels.selectBike

import bike.x.shared.models.states.BookingState
import bike.x.shared.models.states.BookingStateRepo
import bike.x.shared.models.view.InfoItem
import bike.x.shared.navigation.ParkingSpotRoutingNavigator
import bike.x.shared.resources.Images
import bike.x.shared.resources.TextAlign
import bike.x.shared.resources.TextStyles
import bike.x.shared.viewModels.payment.ReservationPaymentCalculator
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.observable.toUninitializedObservable
import com.splendo.kaluga.keyboard.BaseKeyboardManager
import com.splendo.kaluga.keyboard.FocusHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import org.koin.core.component.inject

class SelectBikeViewModel<FH : FocusHandler>(
    parkingSpotId: String,
    focusHandler: FH? = null,
    navigator: ParkingSpotRoutingNavigator,
    keyboardManagerBuilder: BaseKeyboardManager.Builder<FH>,
    alertBuilder: BaseAlertPresenter.Builder,
    isBooking: Boolean
) : BaseSelectBikeViewModel<FH>(
    parkingSpotId,
    focusHandler,
    navigator,
    keyboardManagerBuilder,
    alertBuilder
) {

    private val bookingStateRepo: BookingStateRepo by inject()
    private val bookingState = bookingStateRepo.stateFlow

    /**
     * Emits one bike type per active journey, so a type can repeat, and follows each journey's
     * bike flow; a new journey list cancels the previous combine.
     */
    private val activeBikeTypes = journeysService.activeJourneys.flatMapLatest { journeys ->
        val bikesFlow = journeys.map { journey ->
            journey.bike.map { currentBike -> currentBike.type }
        }
        // combine over no flows completes without emitting, which would stall the booking combine,
        // so an explicit empty list keeps it emitting.
        if (bikesFlow.isEmpty()) {
            flowOf(listOf())
        } else {
            combine(bikesFlow) { it.toList() }
        }
    }

    /**
     * Must stay below bookingState and activeBikeTypes, because the booking helper reads them
     * while this property initializes.
     */
    override val bikeSelectionState: Flow<BikeSelectionState> = if (isBooking) bikeSelectionStateForUserWithBooking() else bikeSelectionStateForUser()

    // Corporate, free and invoiced plans have no reservation price
    private val paymentCalculator =
        bikeSelectionState.filterIsInstance<BikeSelectionState.Available>().flatMapLatest { available ->
            subscriptionsService.validUserSubscriptionForParkingSpotAndBikeType(parkingSpotId, available.bike.type).flatMapLatest { subscription ->
                val plan = subscription?.subPlan?.first()
                // Only the first plan value is read, so a later plan change re-runs these checks
                // only when the subscription flow emits again.
                when {
                    plan?.isCorporate == true -> flowOf(null)
                    plan?.isFree?.firstOrNull() == true -> flowOf(null)
                    plan?.isInvoiced?.firstOrNull() == true -> flowOf(null)
                    else -> subscription?.subPlanPaymentConfiguration ?: flowOf(null)
                }
            }.mapLatest { configuration ->
                configuration?.let { paymentConfiguration -> paymentConfiguration.getPaymentDataForBikeType(available.bike.type)?.let { ReservationPaymentCalculator(it, paymentConfiguration.currency) } }
            }
        }

    /**
     * In booking mode no price rows are shown; otherwise a calculator gives three rows (start,
     * interval, day), with labels end-aligned and prices start-aligned, and a null calculator
     * gives none. The observable starts with an empty list.
     */
    override val billingInfoItems = (if (isBooking) {
        flowOf(listOf())
    } else {
        paymentCalculator.mapLatest {
            if (it != null) listOf(
                InfoItem(
                    it.startText, TextStyles.textOnBackground2Medium.copy(textAlign = TextAlign.END),
                    it.startPriceText, TextStyles.textOnBackground2Medium.copy(textAlign = TextAlign.START)
                ),
                InfoItem(
                    it.intervalText,
                    TextStyles.textOnBackground2Medium.copy(textAlign = TextAlign.END),
                    it.intervalPriceText,
                    TextStyles.textOnBackground2Medium.copy(textAlign = TextAlign.START)
                ),
                InfoItem(
                    it.dayText, TextStyles.textOnBackground2Medium.copy(textAlign = TextAlign.END), it.dayPriceText, TextStyles.textOnBackground2Medium.copy(textAlign = TextAlign.START)
                )
            )
            else listOf()
        }
    } as Flow<List<InfoItem>>).toInitializedObservable(listOf(), coroutineScope)

    val chargedByLabel = "Charged by"
    /**
     * Null while no bike is known or it has no battery percentage; a percentage of 80 becomes
     * "80%".
     */
    val batteryLevel = bike
        .map { bike ->
            bike?.let { currentBike ->
                currentBike.batteryPercentage?.let {
                    "$it%"
                }
            }
        }.toUninitializedObservable(coroutineScope)
    val chargingIcon = Images.bikeBattery
    val chargingLogo = Images.tilerLogo

    /**
     * Checks run in order: a number of the wrong length is Empty even if a bike is loaded, a
     * full-length number with no bike is NotAvailable, and a bike whose uid differs from the
     * number is Empty. It is started eagerly and holds Empty until both inputs emit.
     */
    private fun bikeSelectionStateForUser() = combine(bikeNumberStateFlow, bike) { bikeNumber, currentBike ->
        when {
            bikeNumber.length != bikeIdDigitCount -> BikeSelectionState.Empty
            currentBike == null -> BikeSelectionState.NotAvailable
            bikeNumber != currentBike.uid -> BikeSelectionState.Empty
            else -> BikeSelectionState.Available(currentBike)
        }
    }.stateIn(coroutineScope, SharingStarted.Eagerly, BikeSelectionState.Empty)

    /**
     * Emits nothing until the booking state is Valid and activeBikeTypes has emitted, so the state
     * stays Empty until then. Later non-Valid booking states are dropped, and the last Valid one
     * keeps being used, which is why the cast below holds.
     */
    private fun bikeSelectionStateForUserWithBooking() = combine(bikeNumberStateFlow, bike, bookingState.filter { it is BookingState.Valid }, activeBikeTypes) { bikeNumber, currentBike, state, activeTypes ->
        when {
            bikeNumber.length != bikeIdDigitCount -> BikeSelectionState.Empty
            currentBike == null -> BikeSelectionState.NotAvailable
            bikeNumber != currentBike.uid -> BikeSelectionState.Empty
            else -> {
                val booking = (state as BookingState.Valid).booking
                val type = currentBike.type
                // If the booking has no track for this bike type, maxAllowed is 0, so zero active
                // journeys already meet the limit and selection is blocked.
                val maxAllowed = booking.bikeTracks.firstOrNull { it.type == type }?.maxAllowed ?: 0
                val activeOfType = activeTypes.count { it == type }
                when {
                    // Reaching or exceeding the limit gives MaxBookingsForTypeReached. For
                    // example, with maxAllowed 2, two active journeys of that type block selection
                    // and one allows it.
                    activeOfType >= maxAllowed -> BikeSelectionState.MaxBookingsForTypeReached(type)
                    else -> BikeSelectionState.Available(currentBike)
                }
            }
        }
    }.stateIn(coroutineScope, SharingStarted.Eagerly, BikeSelectionState.Empty)
}
