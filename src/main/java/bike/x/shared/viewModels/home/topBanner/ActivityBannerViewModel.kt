/*
 * Tracks which row of the home activity banner is selected and whether its journey, booking and
 * reservation rows should show. It derives those from the auth, journey, booking and permission
 * services injected through Koin. A row tap goes through onRowSelected, which checks permissions
 * before storing the row id and navigating. observeRoutingState keeps selectedRowId aligned with
 * the navigator's route. The per-row selection flows all compare against selectedRowId, so a row
 * counts as selected only when its id equals the stored value.
 */
package bike.x.shared.viewModels.home.topBanner

import bike.x.shared.models.AppVariant
import bike.x.shared.models.AppVariantType
import bike.x.shared.models.data.Reservation
import bike.x.shared.models.states.BookingState
import bike.x.shared.models.states.BookingStateRepo
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.service.AuthUserState
import bike.x.shared.service.JourneysService
import bike.x.shared.service.UserAuthService
import bike.x.shared.service.monitoring.PermissionsService
import bike.x.shared.viewModels.home.topBanner.row.ActivityBannerBookedJourneyItemViewModel
import bike.x.shared.viewModels.home.topBanner.row.ActivityBannerBookingItemViewModel
import bike.x.shared.viewModels.home.topBanner.row.ActivityBannerJourneyItemViewModel
import bike.x.shared.viewModels.home.topBanner.row.ActivityBannerReservationItemViewModel
import bike.x.shared.viewModels.home.topBanner.row.BaseActivityBannerItemViewModel

import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ActivityBannerViewModel(
    private val navigator: HomeRoutingNavigator,
    private val onParkingSpotSelected: (String) -> Unit
) : BaseLifecycleViewModel(), KoinComponent {
    private val appVariant: AppVariant by inject()
    private val userAuthService: UserAuthService by inject()
    private val journeysService: JourneysService by inject()
    private val bookingStateRepo: BookingStateRepo by inject()
    private val permissionService: PermissionsService by inject()

    /**
     * Holds the id of the selected row, or null when none is selected. It holds the fixed strings
     * "JourneyView" or "BookingView", a parking spot id, or a tapped row's uid, and every
     * selection flow below reads this one value.
     */
    private val selectedRowId = MutableStateFlow<String?>(null)

    private val activeReservations: Flow<List<Reservation>> =
        userAuthService.authUserState.flatMapLatest {
            when (it) {
                AuthUserState.NotLoggedIn -> flowOf(emptyList())
                is AuthUserState.LoggedIn -> it.user.reservations
            }
        }

    private val bookingState: StateFlow<BookingState> = bookingStateRepo.stateFlow

    val appVariantType: AppVariantType = appVariant.type

    /**
     * The banner observables start at false or empty until their source flow emits, so rows stay
     * hidden during the first load.
     */
    val isJourneyVisible = journeysService.activeJourneys.mapLatest {
        it.isNotEmpty()
    }.toInitializedObservable(false, coroutineScope)

    val isBookingVisible = bookingState.mapLatest {
        when (it) {
            // Only these four states hide the booking row, and every other state, including
            // non-expired Valid ones, shows it.
            BookingState.Invalid, BookingState.Loading, BookingState.NoBookingForUser, is BookingState.Valid.Expired -> false
            else -> true
        }
    }.toInitializedObservable(false, coroutineScope)

    val isJourneyRowSelected = selectedRowId.mapLatest {
        it == "JourneyView"
    }

    /**
     * Produces the distinct parking spot ids in first-seen order and drops reservations without a
     * spot. For example, spots A, B, A and none give [A, B].
     */
    val reservationsByParkingSpot = activeReservations.mapLatest {
        it.groupBy { reservation ->
            reservation.parkingSpotReference?.id
        }.keys.filterNotNull().toList()
    }.toInitializedObservable(emptyList(), coroutineScope)

    init {
        // collect never returns while the scope is active, so it runs in its own coroutine to keep
        // init from blocking.
        coroutineScope.launch {
            observeRoutingState()
        }
    }

    fun isReservationRowSelected(parkingSpotId: String): Flow<Boolean> {
        return selectedRowId.mapLatest {
            it == parkingSpotId
        }
    }

    fun isBookingRowSelected(): Flow<Boolean> {
        return selectedRowId.mapLatest {
            it == "BookingView"
        }
    }

    fun onRowSelected(viewModel: BaseActivityBannerItemViewModel) {
        coroutineScope.launch {
            // Reads the current permission value once rather than observing it, so a permission
            // change after the tap does not replay this handler.
            val areAllPermissionGranted = permissionService.areAllPermissionGranted.first()
            if (areAllPermissionGranted) {
                // Stores the row's uid before navigating, so the row highlights even when its uid
                // is not one of the fixed ids that the route observer writes.
                selectedRowId.value = viewModel.uid
                // handle direct interaction to open target page
                when (viewModel) {
                    is ActivityBannerJourneyItemViewModel,
                    is ActivityBannerBookedJourneyItemViewModel -> {
                        navigator.navigate(HomeRoutingNavigator.RoutingState.ActiveJourney)
                    }

                    is ActivityBannerReservationItemViewModel -> {
                        onParkingSpotSelected(viewModel.parkingSpotId)
                    }

                    is ActivityBannerBookingItemViewModel -> {
                        navigator.navigate(HomeRoutingNavigator.RoutingState.Booking)
                    }
                }
            } else {
                // Clears the selection on a permission failure so no row stays highlighted while
                // the permission request is shown.
                selectedRowId.value = null
                navigator.navigate(HomeRoutingNavigator.RoutingState.PermissionsRequest())
            }
        }
    }

    // Keeps the selected row in sync with the current route
    private suspend fun observeRoutingState() {
        // Maps each route to a selection. ParkingSpot selects that spot's id, so it matches
        // isReservationRowSelected for the same id.
        navigator.routingState.collect {
            when (it) {
                is HomeRoutingNavigator.RoutingState.ActiveJourney -> {
                    selectActiveJourney()
                }

                is HomeRoutingNavigator.RoutingState.ParkingSpot -> {
                    selectActiveReservation(it.parkingSpotId)
                }

                HomeRoutingNavigator.RoutingState.Booking -> {
                    selectBooking()
                }

                is HomeRoutingNavigator.RoutingState.ChargeBike,
                is HomeRoutingNavigator.RoutingState.Root,
                is HomeRoutingNavigator.RoutingState.PermissionsRequest,
                is HomeRoutingNavigator.RoutingState.DamageReport,
                is HomeRoutingNavigator.RoutingState.DisabledServices,
                is HomeRoutingNavigator.RoutingState.Profile,
                is HomeRoutingNavigator.RoutingState.SelectAccount,
                HomeRoutingNavigator.RoutingState.TermsAndConditionsRequest,
                HomeRoutingNavigator.RoutingState.PendingPayment,
                is HomeRoutingNavigator.RoutingState.Redirect -> {
                    // A Redirect leaves the current selection unchanged, while every other route
                    // listed here clears it.
                    if (it !is HomeRoutingNavigator.RoutingState.Redirect) {
                        deselectActiveRow()
                    }
                }
            }
        }
    }

    private fun selectActiveJourney() {
        // This string must match the one compared in isJourneyRowSelected, or the journey row
        // never reads as selected.
        selectedRowId.value = "JourneyView"
    }

    private fun selectActiveReservation(parkingSpotId: String) {
        selectedRowId.value = parkingSpotId
    }

    private fun selectBooking() {
        // This string must match the one compared in isBookingRowSelected.
        selectedRowId.value = "BookingView"
    }

    private fun deselectActiveRow() {
        selectedRowId.value = null
    }

}
