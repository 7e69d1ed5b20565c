/*
 * Builds the parking spot booking screen's action button and footer text from the spot presence,
 * auth state and active journeys of the base view model, together with the booking state held in
 * an injected repository. Each output recomputes whenever one of its input flows emits. Each is
 * exposed as an initialized observable on the view model's coroutine scope, so the view shows a
 * please-wait button and empty text until the flows produce a value. Bike actions go straight to
 * the navigator.
 */
package bike.x.shared.viewModels.parkingSpot

import bike.x.shared.models.Strings
import bike.x.shared.models.states.BookingState
import bike.x.shared.models.states.BookingStateRepo
import bike.x.shared.models.view.ParkingSpotButton
import bike.x.shared.navigation.ParkingSpotRoutingNavigator
import bike.x.shared.service.AuthUserState
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.InitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.hud.BaseHUD
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapLatest
import org.koin.core.component.inject

/**
 * View Model for the ParkingSpotBooking View
 */
class ParkingSpotBookingViewModel(
    parkingSpotId: String,
    navigator: ParkingSpotRoutingNavigator = ParkingSpotRoutingNavigator(),
    alertBuilder: BaseAlertPresenter.Builder,
    hudBuilder: BaseHUD.Builder,
) : BaseParkingSpotViewModel(
    parkingSpotId,
    navigator,
    alertBuilder,
    hudBuilder,
) {

    private val bookingStateRepo: BookingStateRepo by inject()

    /**
     * Reading the injected repository here resolves the lazy Koin injection during construction,
     * not on first use.
     */
    private val bookingState: StateFlow<BookingState> = bookingStateRepo.stateFlow

    /**
     * Active journeys are reduced to their count, because only the count matters when checking
     * booking capacity.
     */
    override val actionButton: InitializedObservable<ParkingSpotButton?> =
        combine(
            isInsideParkingSpot,
            authService.authUserState,
            bookingState,
            activeJourneysFlow.mapLatest { it.size },
        ) { isInside, authUserState, bookingState, activeBookingsCount ->
            when (authUserState) {
                // A logged-out user gets no button at all, whatever the booking state is.
                AuthUserState.NotLoggedIn -> null
                is AuthUserState.LoggedIn -> {
                    // Order matters: NotStarted and Expired are subtypes of Valid, so they must be
                    // matched before the general Valid branch. Otherwise they would get a
                    // capacity-based button.
                    when {
                        (bookingState == BookingState.Invalid || bookingState == BookingState.Loading) -> ParkingSpotButton.PleaseWaitButton()
                        (bookingState is BookingState.Valid.NotStarted) -> ParkingSpotButton.ShowDirectionsButton(::onShowDirectionsPressed)
                        (bookingState is BookingState.Valid.Expired) -> ParkingSpotButton.ExpiredBookingButton()
                        (bookingState is BookingState.Valid) -> createActiveBookingButton(
                            bookingState.booking.maxBookingsAllowed,
                            activeBookingsCount,
                            isInside,
                        )
                        // should never happen but needed to have an else statement
                        else -> null
                    }
                }
            }
        }.toInitializedObservable(
            ParkingSpotButton.PleaseWaitButton(),
            coroutineScope,
        )

    /**
     * The footer depends only on spot presence and booking state, not on auth or journey count.
     */
    override val bottomLabelText: FlowInitializedObservable<String> = combine(
        isInsideParkingSpot,
        bookingState,
    ) { isInside, state ->
        when {
            // No footer text is shown while the booking is loading or invalid.
            state == BookingState.Invalid || state == BookingState.Loading -> ""
            state is BookingState.Valid.NotStarted -> if (isInside) {
                Strings.parkingSpotFooterBookingNotStartedInside
            } else {
                Strings.parkingSpotFooterBookingNotStartedOutside
            }
            // Started and Expiring bookings share the same footer text.
            state is BookingState.Valid.Started ||
                state is BookingState.Valid.Expiring -> if (isInside) {
                    Strings.parkingSpotFooterBookingStartedInside
                } else {
                    Strings.parkingSpotFooterBookingStartedOutside
                }
            state is BookingState.Valid.Expired -> if (isInside) {
                Strings.parkingSpotFooterBookingExpiredInside
            } else {
                Strings.parkingSpotFooterBookingExpiredOutside
            }
            else -> ""
        }
    }.toInitializedObservable("", coroutineScope)

    /**
     * The lambda ignores the current routing state and replaces it with the requested destination.
     */
    override fun handleBikeAction(nextDestination: ParkingSpotRoutingNavigator.RoutingState) {
        navigator.navigate {
            nextDestination
        }
    }

    private fun createActiveBookingButton(
        maxBookingsAllowed: Int,
        numberOfActiveJourneys: Int,
        shouldShowSelectBike: Boolean,
    ): ParkingSpotButton {
        // For example, with maxBookingsAllowed 2 and 1 active journey, 2 - 1 = 1 > 0, so there is
        // capacity. With 2 and 2 the result is 0, which gives MaxBookingsReachedButton.
        val hasCapacity = maxBookingsAllowed - numberOfActiveJourneys > 0
        return when {
            // With capacity, being inside the spot offers bike selection, while being outside
            // offers directions to the spot.
            hasCapacity && shouldShowSelectBike -> createSelectBikeButton(true)
            hasCapacity && !shouldShowSelectBike -> ParkingSpotButton.ShowDirectionsButton(
                ::onShowDirectionsPressed,
            )
            hasCapacity -> throw Exception("Invalid state")
            else -> ParkingSpotButton.MaxBookingsReachedButton()
        }
    }
}
