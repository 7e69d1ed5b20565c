/*
 * Models a bike journey on top of a Firestore journey document. Journey resolves its bike and
 * subscription references into flows through services obtained from Koin. It derives the lock,
 * lock state, ride status and a payment calculator from those flows with flatMapLatest and
 * mapLatest, so each derived value follows changes in the bike or subscription. Price and price
 * text are recomputed from the time elapsed since activation whenever the calculator emits.
 * Finishing and resuming read the current bike once and hand it with this journey to
 * JourneysService, while pausing delegates directly.
 */
package bike.x.shared.models.data

import bike.x.shared.models.data.Lock.LockState.*
import bike.x.shared.interfaces.DocumentTimestamps
import bike.x.shared.service.BikesService
import bike.x.shared.service.JourneysService
import bike.x.shared.service.ReservationsService
import bike.x.shared.service.SubscriptionsService
import bike.x.shared.util.toDate
import bike.x.shared.viewModels.payment.JourneyPaymentCalculator
import com.splendo.kaluga.base.utils.DefaultKalugaDate
import com.splendo.kaluga.base.utils.KalugaDate
import dev.gitlive.firebase.firestore.DocumentReference
import dev.gitlive.firebase.firestore.GeoPoint
import dev.gitlive.firebase.firestore.GeoPointSerializer
import dev.gitlive.firebase.firestore.Timestamp
import dev.gitlive.firebase.firestore.TimestampSerializer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * Transitional lock states become Pending, unlocked means Riding and locked means Paused, with the
 * button-pressed variant carried as a flag; WAITING_FOR_USER is shown as Locking.
 */
internal fun Lock.LockState.toJourneyStatus(): Journey.JourneyStatus = when (this) {
    CONNECTING -> Journey.JourneyStatus.Pending.Connecting
    CONNECTED -> Journey.JourneyStatus.Pending.Connected
    UNLOCKING -> Journey.JourneyStatus.Pending.Unlocking
    LOCKING -> Journey.JourneyStatus.Pending.Locking
    DISCONNECTING -> Journey.JourneyStatus.Pending.Disconnecting
    DISCONNECTED -> Journey.JourneyStatus.Pending.Disconnected
    UNLOCKED -> Journey.JourneyStatus.Riding(false)
    UNLOCKED_BUTTON_PRESSED -> Journey.JourneyStatus.Riding(true)
    LOCKED -> Journey.JourneyStatus.Paused(false)
    LOCKED_BUTTON_PRESSED -> Journey.JourneyStatus.Paused(true)
    WAITING_FOR_USER -> Journey.JourneyStatus.Pending.Locking
}

/**
 * get() resolves services during construction, so Koin must be started before any Journey is
 * created; journeysService is resolved lazily on first use.
 */
class Journey(val data: JourneyData) : DocumentTimestamps(data), KoinComponent {
    private val bikesService: BikesService = get()
    private val reservationsService: ReservationsService = get()
    private val journeysService: JourneysService by inject()
    private val subscriptionService: SubscriptionsService = get()

    /**
     * Throws NullPointerException when the document has no ID, so only data with documentID set
     * can be wrapped.
     */
    val uid: String = data.documentID!!
    val subscriptionID: String? = data.subscription?.id
    val bikeReference: DocumentReference? = data.bike

    val creationTimestamp = data.creationTimestamp
    val updatedTimestampAsDate: KalugaDate? = updatedTimestamp?.let { it.toDate() }
    val startParkingSpot: DocumentReference? = data.startParkingSpot
    val endParkingSpot: DocumentReference? = data.endParkingSpot
    val statusUpdates = data.statusUpdates

    /**
     * A missing activation timestamp falls back to the moment this object is built, so duration()
     * then counts from construction.
     */
    val activationDate: KalugaDate = activationTimestamp?.let { it.toDate() } ?: DefaultKalugaDate.now()
    val deactivationDate: KalugaDate = deactivationTimestamp?.let { it.toDate() } ?: DefaultKalugaDate.now()
    /**
     * A null active flag counts as inactive.
     */
    val isActive: Boolean = data.active == true

    /**
     * filterNotNull drops emissions where the reference resolves to no bike, so this flow emits
     * only actual bikes.
     */
    val bike: Flow<Bike> = bikesService.bikeByRef(bikeReference).filterNotNull()

    val subscription: Flow<Subscription> = subscriptionService.subscriptionByRef(data.subscription).filterNotNull()

    val lock: Flow<Lock?> = bike.flatMapLatest { it.lock }
    val lockState: Flow<Lock.LockState> = lock.filterNotNull().flatMapLatest { it.state }

    /**
     * Rebuilds the calculator when the bike or the subscription's payment configuration changes.
     * It emits nothing while there is no configuration or no payment data for the bike's type.
     */
    val paymentCalculator: Flow<JourneyPaymentCalculator> = bike.flatMapLatest { currentBike ->
        subscription.flatMapLatest { it.subPlanPaymentConfiguration ?: flowOf(null) }.mapLatest { configuration ->
            configuration?.let { c ->
                c.getPaymentDataForBikeType(currentBike.type)?.let {
                    JourneyPaymentCalculator(it, c.currency)
                }
            }
        }.filterNotNull()
    }

    /**
     * isActive is read once at construction, so an inactive journey stays fixed at Finished for
     * the life of this object, while an active one follows the lock state.
     */
    val status: Flow<JourneyStatus> = if (!isActive) {
        flowOf(JourneyStatus.Finished)
    } else {
        lockState.mapLatest {
            it.toJourneyStatus()
        }
    }

    /**
     * duration() is sampled only when the calculator emits, so the price does not advance with
     * time between emissions.
     */
    val price: Flow<Double> = paymentCalculator.mapLatest { it.priceForInterval(duration()) }

    val priceText: Flow<String> = paymentCalculator.mapLatest { it.priceForIntervalText(duration()) }

    /**
     * Milliseconds from activation to now. For example, activation at 1,000,000 and now at
     * 1,600,000 gives 600,000, which is ten minutes.
     */
    fun duration(): Long {
        val millisecondSinceEpoch = activationDate.millisecondSinceEpoch
        return DefaultKalugaDate.now().millisecondSinceEpoch - millisecondSinceEpoch
    }

    @Throws
    suspend fun finishAt(
        parkingSpotId: String,
        finishLocation: GeoPoint,
        isBikeDamaged: Boolean = false,
        defect: String? = null
    ) {
        // firstOrNull suspends until a bike is emitted. Because nulls are already filtered out,
        // null here means the flow completed without ever emitting a bike.
        bike.firstOrNull().let {
            if (it == null) {
                throw JourneyException.NoBikeException()
            }
            journeysService.finish(this, it, parkingSpotId, finishLocation, isBikeDamaged, defect)
        }
    }

    @Throws
    suspend fun pause(currentLocation: GeoPoint) {
        journeysService.pause(this, currentLocation)
    }

    @Throws
    suspend fun pauseWithButton(currentLocation: GeoPoint) {
        journeysService.pauseWithButton(this, currentLocation)
    }

    @Throws
    suspend fun resume(currentLocation: GeoPoint) {
        bike.firstOrNull().let {
            if (it == null) {
                throw JourneyException.NoBikeException()
            }
            // The argument order differs from finish: resume takes the bike before the journey.
            journeysService.resume(it, this, currentLocation)
        }
    }

    /**
     * NoBikeException is a class thrown by finishAt and resume. NoStatusException is a single
     * shared object and is not thrown in this class.
     */
    sealed class JourneyException : Exception() {
        class NoBikeException : JourneyException()
        object NoStatusException : JourneyException()
    }

    /**
     * One entry of the document's status history, serialized with the Firestore GeoPoint and
     * Timestamp serializers.
     */
    @Serializable
    data class StatusUpdate(
        @Serializable(GeoPointSerializer::class) val location: GeoPoint,
        val status: StatusUpdates,
        @Serializable(TimestampSerializer::class) val timestampLocal: Timestamp
    ) {
        /**
         * SerialName stores the values as Active, Paused and Finished rather than as the constant
         * names.
         */
        @Serializable
        enum class StatusUpdates {
            @SerialName("Active")
            ACTIVE,

            @SerialName("Paused")
            PAUSED,

            @SerialName("Finished")
            FINISHED
        }
    }

    /**
     * Pending covers lock transitions. Riding and Paused record whether the lock reported the
     * button-pressed variant of its state, as set by toJourneyStatus.
     */
    sealed class JourneyStatus {
        sealed class Pending : JourneyStatus() {
            object Connecting : Pending()
            object Connected : Pending()
            object Disconnecting : Pending()
            object Disconnected : Pending()
            object Unlocking : Pending()
            object Locking : Pending()
        }
        data class Riding(val isButtonPressed: Boolean) : JourneyStatus()
        data class Paused(val isButtonPressed: Boolean) : JourneyStatus()
        object Finished : JourneyStatus()
    }

    /**
     * Appends the id and the paths of the bike and start parking spot to the default description.
     */
    override fun toString(): String {
        return super.toString() + " (id: $uid bike: ${bikeReference?.path} start: ${data.startParkingSpot?.path})"
    }
}
