/*
 * Drives one row of a multi-bike reservation picker, which holds a counter for a single bike type
 * at one parking spot. The counter is bounded by the free bikes there and by how many journeys and
 * reservations the user may still hold. Flows for the spot, the user's reservations and active
 * journeys are combined into availability and exposed as initialized observables for the subtitle,
 * visibility and button states. Plus and minus presses change a private state flow, and each
 * emitted count is reported with the bike type through onUpdated.
 */
package bike.x.shared.viewModels.reservation

import bike.x.shared.models.AppVariant
import bike.x.shared.models.BikeType
import bike.x.shared.models.Strings
import bike.x.shared.service.AuthUserState
import bike.x.shared.service.JourneysService
import bike.x.shared.service.ParkingSpotsService
import bike.x.shared.service.UserAuthService

import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel
import com.splendo.kaluga.base.text.format

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MultiReservationRowViewModel(
    parkingSpotId: String,
    val bikeType: BikeType,
    private val onUpdated: (Int, BikeType) -> Unit,
) : BaseLifecycleViewModel(), KoinComponent {

    companion object {
        const val MIN_RESERVATIONS = 0
    }

    private val journeysService: JourneysService by inject()
    private val parkingSpotsService: ParkingSpotsService by inject()
    private val appVariant: AppVariant by inject()
    private val authService: UserAuthService by inject()

    /**
     * filterNotNull holds back every spot-derived flow until the spot is known, so availability
     * emits nothing before that.
     */
    private val parkingSpot = parkingSpotsService.parkingSpot(parkingSpotId = parkingSpotId).filterNotNull()

    // Bikes of this type at the spot minus the spot's reservations, never below zero
    private val availableBikesCount = combine(
        parkingSpot.flatMapLatest { it.bikeCountForType(bikeType) },
        parkingSpot
            .flatMapLatest { it.parkingSpotReservations }
            .mapLatest { it.size },
    ) { a, b -> (a - b).coerceAtLeast(0) }

    /**
     * A logged-out user counts as holding zero reservations.
     */
    private val activeReservationsCount = authService
        .authUserState
        .flatMapLatest {
            when (it) {
                is AuthUserState.LoggedIn -> it.user.reservations
                AuthUserState.NotLoggedIn -> flowOf(emptyList())
            }
        }
        .mapLatest { state -> state.size }

    private val activeJourneysCount = journeysService
        .activeJourneys
        .mapLatest { state -> state.size }

    /**
     * This is started eagerly so that the synchronous read in isPlusButtonEnabled sees the current
     * state. It is null until the auth flow first emits.
     */
    private val authUserState = authService.authUserState.stateIn(
        scope = coroutineScope,
        started = SharingStarted.Eagerly,
        initialValue = null,
    )

    private val _value = MutableStateFlow(0)

    /**
     * Each count the state flow emits, starting from 0, is passed to onUpdated before being
     * exposed. Assigning an equal value emits nothing, so repeated clamped presses do not
     * re-notify.
     */
    val value = _value
        .mapLatest {
            onUpdated.invoke(it, bikeType)
            it
        }
        .toInitializedObservable(initialValue = 0, coroutineScope = coroutineScope)

    val titleText = bikeType.localizedValue()

    val subtitleText = availableBikesCount
        .mapLatest {
            Strings.reservationAvailableBikes.format(it)
        }.toInitializedObservable(initialValue = "", coroutineScope = coroutineScope)

    val isEnabled = availableBikesCount.mapLatest { it > 0 }
        .toInitializedObservable(initialValue = false, coroutineScope = coroutineScope)

    val isMinusButtonEnabled = _value.mapLatest { it > 0 }
        .toInitializedObservable(initialValue = false, coroutineScope = coroutineScope)

    val isPlusButtonEnabled = combine(
        _value,
        availableBikesCount,
        activeJourneysCount,
        activeReservationsCount
    ) { value, availableBikes, activeJourneys, activeReservations ->
        val maxJourneysAndReservations = appVariant.getMaxJourneysAndReservations(currentUserState = authUserState.value)

        // With multirent on, existing usage lowers the allowance. For example, a maximum of 3 with
        // one active journey and one reservation leaves 1. With multirent off, the maximum applies
        // as is.
        val enabledJoruneysAndReservations =  if (appVariant.isMultirentEnabled) maxJourneysAndReservations - activeJourneys - activeReservations else maxJourneysAndReservations

        // For example, a value of 1 with 2 free bikes but an allowance of 1 disables plus.
        return@combine value < availableBikes && value < enabledJoruneysAndReservations
    }
        .toInitializedObservable(initialValue = false, coroutineScope = coroutineScope)

    val isVisible = availableBikesCount.mapLatest { it > 0 }
        .toInitializedObservable(initialValue = false, coroutineScope = coroutineScope)

    fun onPlusPressed() {
        coroutineScope.launch {
            val newValue = (_value.value + 1)
            // first() suspends until the spot data is available. Clamping keeps the count at or
            // below the free bikes, even if availability dropped after the button was enabled.
            val availableBikes = availableBikesCount.first()
            _value.value = newValue.coerceAtMost(availableBikes)
        }
    }

    fun onMinusPressed() {
        coroutineScope.launch {
            // Floors at zero, so extra presses leave the count unchanged.
            _value.value = (_value.value - 1).coerceAtLeast(0)
        }
    }
}
