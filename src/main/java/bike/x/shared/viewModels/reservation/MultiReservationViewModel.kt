/*
 * Backs a screen for reserving several bikes of different types at one parking spot. The spot
 * stream feeds a stream of the bike types available there, which the screen shows as a list. The
 * screen reports a count for each type through updateReservations. Those counts are stored in one
 * shared map, and their total decides whether the reserve button is enabled and what it says.
 * Pressing reserve submits the counts and then navigates back to the root state.
 */
package bike.x.shared.viewModels.reservation

import bike.x.shared.models.BikeType
import bike.x.shared.models.Plurals
import bike.x.shared.models.Strings
import bike.x.shared.models.data.ParkingSpot
import bike.x.shared.navigation.ParkingSpotRoutingNavigator
import bike.x.shared.resources.Images
import bike.x.shared.service.ParkingSpotsService
import bike.x.shared.service.ReservationsService
import bike.x.shared.service.SubscriptionsService

import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel
import com.splendo.kaluga.resources.KalugaImage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MultiReservationViewModel(
    val parkingSpotId: String,
    private val navigator: ParkingSpotRoutingNavigator
) : BaseLifecycleViewModel(), KoinComponent {

    private val parkingSpotsService: ParkingSpotsService by inject()
    private val reservationsService: ReservationsService by inject()
    private val subscriptionsService: SubscriptionsService by inject()

    /**
     * Null emissions are dropped, so the bike-type list stays empty until the spot is known.
     */
    private val parkingSpot: Flow<ParkingSpot> = parkingSpotsService.parkingSpot(parkingSpotId).filterNotNull()
    private val reservations: MutableMap<BikeType, Int> = mutableMapOf()

    /**
     * flatMapLatest cancels the previous type subscription whenever the spot emits again.
     */
    val bikeTypesFlow: FlowInitializedObservable<List<BikeType>> = parkingSpot.flatMapLatest { spot ->
        subscriptionsService.availableBikeTypesAtParkingSpot(spot.uid)
    }.mapLatest {
        // Highest priority comes first, so priorities 1, 3, 2 are shown as 3, 2, 1.
        it.sortedByDescending { it.priority }
    }.toInitializedObservable(emptyList(), coroutineScope)


    val buttonIcon: KalugaImage = Images.tag
    val title: String = Strings.reservationMultipleTitle
    val text: String = Strings.reservationMultipleText

    private val _isReserveButtonEnabled = MutableStateFlow(false)
    val isReserveButtonEnabled: FlowInitializedObservable<Boolean> = _isReserveButtonEnabled.toInitializedObservable(initialValue = false, coroutineScope)

    private val _buttonTitle = MutableStateFlow(Strings.reservationMultipleSelectBikesToReserve)
    val buttonTitle: FlowInitializedObservable<String> = _buttonTitle.toInitializedObservable(initialValue = "", coroutineScope)

    fun onReservePressed() {
        coroutineScope.launch {
            // toMap sends a copy, so later count changes cannot alter the submitted map.
            // Navigation runs only after this call returns without throwing.
            reservationsService.makeReservationsAt(parkingSpotId, reservations.toMap())
            navigator.navigate(ParkingSpotRoutingNavigator.RoutingState.Root)
        }
    }

    fun onClosePressed() {
        navigator.navigate(ParkingSpotRoutingNavigator.RoutingState.Root)
    }

    fun updateReservations(newValue: Int, bikeType: BikeType) {
        // A type's count is overwritten rather than added to, and zero entries stay in the map.
        reservations[bikeType] = newValue

        val sum = reservations.values.sum()

        // Counts of 2 and 1 give a sum of 3, which enables the button with the plural title for 3.
        // Any sum of zero or less disables it.
        _isReserveButtonEnabled.value = if (sum > 0) {
            _buttonTitle.value = Plurals.reservationMultipleReserveBikesButton(sum)
            true
        } else {
            _buttonTitle.value = Strings.reservationMultipleSelectBikesToReserve
            false
        }
    }
}
