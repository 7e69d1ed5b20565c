/*
 * Presents one reservation as a list row, with a time-left label refreshed on each timer tick, a
 * cancel flag derived from auth state, and a cancel action, all running in the view model's
 * coroutine scope.
 */
package bike.x.shared.viewModels.reservation

import bike.x.shared.models.data.Reservation
import bike.x.shared.models.data.UserType
import bike.x.shared.service.AuthUserState
import bike.x.shared.service.TimerService
import bike.x.shared.service.UserAuthService
import bike.x.shared.util.asDuration
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ReservationRowViewModel(private val reservation: Reservation) :
    BaseLifecycleViewModel(), KoinComponent {
    private val timerService: TimerService by inject()
    private val userAuthService: UserAuthService by inject()

    val uid: String = reservation.uid
    val title: String = reservation.bikeType.localizedValue()
    /**
     * Empty until the first tick arrives, and each tick recomputes the time left from the
     * reservation itself.
     */
    val timeLabelText: FlowInitializedObservable<String> = timerService.tick
        .mapLatest { reservation.timeLeft().asDuration() }
        .toInitializedObservable(
            initialValue = "",
            coroutineScope = coroutineScope
        )
    /**
     * False until auth state arrives, and after that only logged-in TOMP_RESERVATION users are
     * barred from cancelling.
     */
    val canCancel: FlowInitializedObservable<Boolean> = userAuthService.authUserState.mapLatest {user ->
        when(user){
            is AuthUserState.LoggedIn -> user.type != UserType.TOMP_RESERVATION
            AuthUserState.NotLoggedIn -> true
        }
    }.toInitializedObservable(initialValue = false, coroutineScope = coroutineScope)

    fun cancel() {
        // The cancel runs in this view model's coroutine scope rather than blocking the caller.
        coroutineScope.launch {
            reservation.cancel()
        }
    }
}
