/*
 * Builds fixed subscriptions in the payment states REQUIRED, VALID and REJECTED, plus a cancelled
 * one, and offers a factory for a cycle-rent subscription whose bike tracks have time windows. The
 * vals read the clock once, when the object is first initialised, so their now-based timestamps
 * grow older as a test runs. cycleRent reads the clock on every call. Dates become timestamps by
 * dividing epoch milliseconds by 1000, which truncates to whole seconds with zero nanoseconds.
 */
package bike.x.shared.mocks

import bike.x.shared.models.BikeType
import bike.x.shared.models.data.BikeTrackData
import bike.x.shared.models.data.PaymentState
import bike.x.shared.models.data.Subscription
import bike.x.shared.models.data.SubscriptionData

import com.splendo.kaluga.base.utils.DefaultKalugaDate

import dev.gitlive.firebase.firestore.Timestamp

import kotlin.time.Duration

/**
 * cancelledSubscriptionRenewalTimestamp is declared before cancelledSubscription because object
 * properties initialise top to bottom; moved below, it would still be null when read.
 */
object DummySubscriptions {
    // One month from now, in seconds
    private val cancelledSubscriptionRenewalTimestamp = Timestamp(DefaultKalugaDate.now().apply { month += 1 }.millisecondSinceEpoch / 1000,0)

    /**
     * REQUIRED payment with renewal set to the initialisation moment, and no activation timestamp.
     */
    val subscription = Subscription(
            SubscriptionData(
                documentID = "1",
                client = "mock.xbike",
                payment = PaymentState.REQUIRED,
                renewalTimestamp = Timestamp.now(),
                active = true,
            )
        )

    /**
     * VALID payment with an activation timestamp and no renewal timestamp, the reverse of
     * subscription.
     */
    val usableSubscription = Subscription(
        SubscriptionData(
            documentID = "2",
            client = "mock.xbike",
            payment = PaymentState.VALID,
            activationTimestamp = Timestamp.now(),
            active = true
        )
    )

    /**
     * Cancelled yet VALID and active, with its renewal a month ahead, so it models a
     * cancellation that has not taken effect.
     */
    val cancelledSubscription = Subscription(
        SubscriptionData(
            documentID = "3",
            client = "mock.xbike",
            cancelled = true,
            payment = PaymentState.VALID,
            renewalTimestamp = cancelledSubscriptionRenewalTimestamp,
            active = true,
        )
    )

    /**
     * REJECTED payment under its own client id, so it does not collide with the "mock.xbike"
     * subscriptions.
     */
    val waterTaxiRejectedSubscription = Subscription(
        SubscriptionData(
            documentID = "4",
            client = "mock.xbike.client1",
            payment = PaymentState.REJECTED,
            renewalTimestamp = Timestamp.now(),
            active = true,
        )
    )

    /**
     * Returns a new id "1" subscription with two active tracks: standard bikes allowed up to 2,
     * e-bikes up to 1. Both tracks share the window from DefaultKalugaDate.now(startOffset) to
     * now(endOffset). For example, -1h and +1h put the current moment inside both tracks, while
     * two negative offsets produce tracks that have already ended.
     */
    fun cycleRent(startTimestampOffset: Duration, endTimestampOffset: Duration) = Subscription(
        SubscriptionData(
            documentID = "1",
            client = "mock.xbike.cycleRent",
            payment = PaymentState.VALID,
            renewalTimestamp = Timestamp.now(),
            bikeTracks = listOf(
                BikeTrackData(
                    types = listOf(BikeType.STANDARD.type),
                    active = true,
                    maxAllowed = 2,
                    startTimestamp = Timestamp(DefaultKalugaDate.now(startTimestampOffset).millisecondSinceEpoch / 1000,0),
                    endTimestamp = Timestamp(DefaultKalugaDate.now(endTimestampOffset).millisecondSinceEpoch / 1000,0),
                ),
                BikeTrackData(
                    types = listOf(BikeType.E_BIKE.type),
                    active = true,
                    maxAllowed = 1,
                    startTimestamp = Timestamp(DefaultKalugaDate.now(startTimestampOffset).millisecondSinceEpoch / 1000,0),
                    endTimestamp = Timestamp(DefaultKalugaDate.now(endTimestampOffset).millisecondSinceEpoch / 1000,0),
                ),
            ),
            active = true
        )
    )

}
