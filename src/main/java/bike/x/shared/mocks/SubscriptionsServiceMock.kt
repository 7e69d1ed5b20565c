/*
 * Test double for SubscriptionsService that serves subscriptions from a settable state flow and
 * records how often the mutating calls run. Every query ignores its arguments. Bike-type queries
 * emit one fixed set, and subscription queries read the current list. Tests steer results by
 * assigning subscriptions.value and check side effects through the counter getters.
 */
package bike.x.shared.mocks

import bike.x.shared.models.BikeType
import bike.x.shared.models.data.Subscription
import bike.x.shared.service.SubscriptionsService

import dev.gitlive.firebase.firestore.DocumentReference

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest

import org.koin.core.component.KoinComponent

class SubscriptionsServiceMock(
    _subscriptions: List<Subscription>
) : SubscriptionsService, KoinComponent {

    /**
     * These counters are private; tests read them only through the Int getters below, which return
     * the count at the moment of reading.
     */
    private val _cancelSubscriptionCounter: MutableStateFlow<Int> = MutableStateFlow(0)
    private val _acceptTermsAndConditionsCounter: MutableStateFlow<Int> = MutableStateFlow(0)
    private val _resumeSubscriptionCounter: MutableStateFlow<Int> = MutableStateFlow(0)

    val subscriptions: MutableStateFlow<List<Subscription>> = MutableStateFlow(_subscriptions)
    val cancelSubscriptionCalledTimes: Int get() = _cancelSubscriptionCounter.value
    val acceptTermsAndConditionsCounterCalledTimes: Int
        get() = _acceptTermsAndConditionsCounter.value
    val resumeSubscriptionCalledTimes: Int
        get() = _resumeSubscriptionCounter.value

    override fun getUserSubscriptions(): Flow<List<Subscription>> = subscriptions

    override fun availableBikeTypesAtParkingSpot(parkingSpotId: String): Flow<Set<BikeType>> = flowOf(setOf(BikeType.CARGO, BikeType.E_BIKE, BikeType.STANDARD))

    override fun bikeTypesAtParkingSpot(parkingSpotId: String): Flow<Set<BikeType>> = flowOf(setOf(BikeType.CARGO, BikeType.E_BIKE, BikeType.STANDARD))

    /**
     * Emits one snapshot of the first subscription and never updates; first() throws
     * NoSuchElementException when the list is empty.
     */
    override fun subscriptionByRef(subscriptionRef: DocumentReference?): Flow<Subscription?> = flowOf(subscriptions.value.first())

    override fun validUserSubscriptionForParkingSpotAndBikeType(
        parkingSpotId: String,
        bikeType: BikeType
    ): Flow<Subscription?> {
        // Re-emits whenever subscriptions changes: for a list [a, b] this emits a, and after the
        // list is set to empty it emits null.
        return getUserSubscriptions().mapLatest {
            it.firstOrNull()
        }
    }

    override suspend fun cancelSubscription(userId: String, subscription: Subscription) {
        _cancelSubscriptionCounter.value += 1
    }

    override suspend fun resumeSubscription(userId: String, subscription: Subscription) {
        _resumeSubscriptionCounter.value += 1
    }

    override suspend fun acceptTermsAndConditions(userId: String, subscription: Subscription) {
        _acceptTermsAndConditionsCounter.value += 1
    }

    override suspend fun userSubscriptionForPlanIfAny(planId: String): Flow<Subscription?> {
        // On an empty list the predicate never runs, so this emits null instead of throwing;
        // otherwise it emits the first element, since that element's uid matches itself.
        return flowOf(subscriptions.value.firstOrNull {
            it.uid == subscriptions.value.first().uid
        })
    }
}
