package bike.x.shared.mocks

import bike.x.shared.models.BikeType
import bike.x.shared.models.data.BikeTrackData
import bike.x.shared.models.data.PaymentState
import bike.x.shared.models.data.Subscription
import bike.x.shared.models.data.SubscriptionData

import com.splendo.kaluga.base.utils.DefaultKalugaDate

import dev.gitlive.firebase.firestore.Timestamp

import kotlin.time.Duration

object DummySubscriptions {
    // One month from now, in seconds
    private val cancelledSubscriptionRenewalTimestamp = Timestamp(DefaultKalugaDate.now().apply { month += 1 }.millisecondSinceEpoch / 1000,0)

    /**
     * Timestamp.now() is read once at object init, so this and the other fixed subscriptions keep
     * that instant for the rest of the run.
     */
    val subscription = Subscription(
            SubscriptionData(
                id = "1",
                pool = "mock.xbike",
                paymentState = PaymentState.REQUIRED,
                lastPaymentAttemptTimestamp = Timestamp.now(),
                active = true,
            )
        )

    val usableSubscription = Subscription(
        SubscriptionData(
            id = "2",
            pool = "mock.xbike",
            paymentState = PaymentState.VALID,
            paymentAcceptedTimestamp = Timestamp.now(),
            usable = true,
            active = true
        )
    )

    /**
     * Cancelled yet VALID and active, with its last payment attempt a month ahead, so it models a
     * cancellation that has not taken effect.
     */
    val cancelledSubscription = Subscription(
        SubscriptionData(
            id = "3",
            pool = "mock.xbike",
            cancelled = true,
            paymentState = PaymentState.VALID,
            lastPaymentAttemptTimestamp = cancelledSubscriptionRenewalTimestamp,
            active = true,
        )
    )

    val waterTaxiRejectedSubscription = Subscription(
        SubscriptionData(
            id = "4",
            pool = "mock.xbike.client1",
            paymentState = PaymentState.REJECTED,
            lastPaymentAttemptTimestamp = Timestamp.now(),
            active = true,
        )
    )

    /**
     * Builds a fresh subscription on each call. Both tracks get the same window: now plus
     * startTimestampOffset to now plus endTimestampOffset, in whole seconds. Two standard bikes
     * and one e-bike are allowed. A negative start offset gives a track that has already begun.
     */
    fun cycleRent(startTimestampOffset: Duration, endTimestampOffset: Duration) = Subscription(
        SubscriptionData(
            id = "1",
            pool = "mock.xbike.cycleRent",
            paymentState = PaymentState.VALID,
            lastPaymentAttemptTimestamp = Timestamp.now(),
            tracks = listOf(
                BikeTrackData(
                    bikeType = listOf(BikeType.STANDARD.type),
                    active = true,
                    numberOfBikes = 2,
                    from = Timestamp(DefaultKalugaDate.now(startTimestampOffset).millisecondSinceEpoch / 1000,0),
                    to = Timestamp(DefaultKalugaDate.now(endTimestampOffset).millisecondSinceEpoch / 1000,0),
                ),
                BikeTrackData(
                    bikeType = listOf(BikeType.E_BIKE.type),
                    active = true,
                    numberOfBikes = 1,
                    from = Timestamp(DefaultKalugaDate.now(startTimestampOffset).millisecondSinceEpoch / 1000,0),
                    to = Timestamp(DefaultKalugaDate.now(endTimestampOffset).millisecondSinceEpoch / 1000,0),
                ),
            ),
            active = true
        )
    )

}
