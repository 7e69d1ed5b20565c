package bike.x.shared.service

import bike.x.shared.models.AppConfig
import bike.x.shared.models.BikeType
import bike.x.shared.models.data.Subscription
import bike.x.shared.models.data.SubscriptionData

import dev.gitlive.firebase.firestore.DocumentReference

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SubscriptionsServiceImpl : SubscriptionsService, KoinComponent {
    internal val appConfig: AppConfig by inject()
    internal val firestoreService: FirestoreService by inject()
    private val userAuthService: UserAuthService by inject()

    /**
     * transformLatest cancels the previous user's subscription stream whenever the auth state
     * changes, so a newly signed-in user never receives another user's list.
     */
    private val userSubscriptions: Flow<List<Subscription>> = userAuthService.authUserState.transformLatest {
        emitUserSubscriptions(this, it)
    }

    override fun getUserSubscriptions(): Flow<List<Subscription>> = userSubscriptions

    /**
     * A null reference throws IllegalArgumentException as soon as the flow is built, not when it
     * is collected.
     */
    override fun subscriptionByRef(subscriptionRef: DocumentReference?): Flow<Subscription?> =
        firestoreService.fetchDocumentSnapshot<SubscriptionData>(requireNotNull(subscriptionRef)).mapLatest { it.toSubscriptionOrNull() }

    override suspend fun userSubscriptionForPlanIfAny(planId: String): Flow<Subscription?> =
        userAuthService.authUserState.transformLatest {
            emitPlanSubscription(it, planId)
        }

    /**
     * Of the usable subscriptions for this parking spot, the one preferred for this bike type is
     * emitted, or null while none matches.
     */
    override fun validUserSubscriptionForParkingSpotAndBikeType(
        parkingSpotId: String,
        bikeType: BikeType
    ): Flow<Subscription?> =
        userAuthService.loggedInUser
            .flatMapLatest { it.usableSubscriptions }
            .mapLatest(ParkingSpotSubscriptionFilter(parkingSpotId)::invoke)
            .mapLatest { subscriptions -> subscriptions.validUserSubscriptionForParkingSpotAndBikeType(bikeType) }

    /**
     * Uses only usable subscriptions, while bikeTypesAtParkingSpot below uses all of the user's
     * subscriptions.
     */
    override fun availableBikeTypesAtParkingSpot(parkingSpotId: String): Flow<Set<BikeType>> =
        userAuthService.loggedInUser.flatMapLatest { it.usableSubscriptions }
            .subsToBikeTypes(parkingSpotId)

    override fun bikeTypesAtParkingSpot(parkingSpotId: String): Flow<Set<BikeType>> =
        userAuthService.loggedInUser.flatMapLatest { it.userSubscriptions }
            .subsToBikeTypes(parkingSpotId)

    /**
     * Plans whose parking spots do not include this spot drop out, and each bike type of the
     * others appears once, e.g. plans with {electric} and {electric, regular} give {electric, regular}.
     */
    private fun Flow<List<Subscription>>.subsToBikeTypes(parkingSpotId: String) =
        transformLatest { subscriptions -> emitSubscriptionPlans(subscriptions) }.mapLatest {
            matchingBikeTypes(it, parkingSpotId)
        }


    override suspend fun cancelSubscription(userId: String, subscription: Subscription) {
        this.firestoreService.batch { cancelSubscriptionBatch(userId, subscription) }
    }

    override suspend fun resumeSubscription(userId: String, subscription: Subscription) {
        this.firestoreService.batch { resumeSubscriptionBatch(userId, subscription) }
    }

    override suspend fun acceptTermsAndConditions(userId: String, subscription: Subscription) {
        // copy keeps every other field of the stored subscription and changes only
        // acceptedTermsAndConditions.
        firestoreService.update(
            category = FirestoreService.Category.Subscriptions(userId),
            item = subscription.data.copy(acceptedTermsAndConditions = true)
        )
    }
}
