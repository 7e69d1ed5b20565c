/*
 * Backs one activity-banner row for a parking spot's reservations. The spot flow feeds the user's
 * reservations. From those come the count title, the name of the soonest-expiring reservation's
 * spot, and that reservation's remaining time on each timer tick. Each is exposed as an observable
 * that starts as an empty string.
 */
package bike.x.shared.viewModels.home.topBanner.row

import bike.x.shared.models.Plurals
import bike.x.shared.models.Strings
import bike.x.shared.models.data.Reservation
import bike.x.shared.service.ParkingSpotsService
import bike.x.shared.service.TimerService
import bike.x.shared.util.asDuration
import bike.x.shared.util.safeInject
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest
import org.koin.core.component.KoinComponent

class ActivityBannerReservationItemViewModel(
    val parkingSpotId: String,
    isSelected: Flow<Boolean>,
    onSelected: (BaseActivityBannerItemViewModel) -> Unit
) : BaseActivityBannerItemViewModel(isSelected, onSelected), KoinComponent {

    override val uid: String = parkingSpotId

    private val parkingSpotsService by safeInject<ParkingSpotsService>()
    private val timerService by safeInject<TimerService>()

    /**
     * Null emissions for the spot are dropped, so the flows below wait until a spot is known.
     */
    private val parkingSpot = parkingSpotsService.parkingSpot(parkingSpotId).filterNotNull()

    /**
     * transformLatest stops collecting the previous spot's reservations when a new spot value
     * arrives.
     */
    private val reservations: Flow<List<Reservation>> = parkingSpot.transformLatest {
        emitAll(it.userReservations)
    }

    override val titleLabelText = reservations.mapLatest {
        Plurals.activityBannerActiveReservations(it.size)
    }.toInitializedObservable("", coroutineScope)

    /**
     * Picks the reservation with the smallest timeLeft. An empty list yields null, and the name
     * then becomes null.
     */
    private val firstReservation = reservations.mapLatest { it.minByOrNull { it.timeLeft() } }
    val nameLabelText = firstReservation
        .transformLatest { emitAll(it?.parkingSpot ?: flowOf(null)) }
        .mapLatest { it?.name }
        .toInitializedObservable("", coroutineScope)

    val expiresInLabelText = Strings.activityBannerFirstExpiresIn.uppercase()
    /**
     * Each tick collects firstReservation afresh and takes its first value, so the duration is
     * recomputed from the current reservations.
     */
    val timeLabelText = timerService.tick.mapLatest {
        firstReservation.firstOrNull()?.timeLeft()?.asDuration()
    }.toInitializedObservable("", coroutineScope)
}
