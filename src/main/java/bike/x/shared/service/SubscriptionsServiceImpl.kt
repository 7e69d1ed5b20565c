package bike.x.shared.service

import bike.x.shared.models.AppConfig
import bike.x.shared.models.BikeType
import bike.x.shared.models.data.ParkingSpotData
import bike.x.shared.models.data.Subscription
import bike.x.shared.models.data.SubscriptionData
import bike.x.shared.models.data.UserData

import dev.gitlive.firebase.firestore.DocumentReference
import dev.gitlive.firebase.firestore.FieldValue
import dev.gitlive.firebase.firestore.Timestamp

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.mapNotNull

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SubscriptionsServiceImpl : SubscriptionsService, KoinComponent {
    private val appConfig: AppConfig by inject()
    private val firestoreService: FirestoreService by inject()
    private val userAuthService: UserAuthService by inject()

    /**
     * flatMapLatest cancels the previous user's subscription stream whenever the auth state
     * changes, so a newly signed-in user never receives another user's list.
     */
    override val userSubscriptions: Flow<List<Subscription>> = userAuthService.authUserState.flatMapLatest {
        it.userSubscriptions(this)
    }

    /**
     * A null reference throws IllegalArgumentException as soon as the flow is built, not when it
     * is collected.
     */
    override fun subscriptionByRef(subscriptionRef: DocumentReference?): Flow<Subscription?> =
        firestoreService.fetchDocumentSnapshot(requireNotNull(subscriptionRef)).mapLatest { it?.instance() }

    override suspend fun userSubscriptionForPlanIfAny(planId: String): Flow<Subscription?> =
        userAuthService.authUserState.flatMapLatest {
            it.userSubscriptionForPlanIfAny(this, planId)
        }

    /**
     * Only the first usable subscription for this parking spot is checked; if its bike type
     * differs, nothing is emitted, even when a later subscription would match. Callers wait until
     * a match appears.
     */
    override fun validUserSubscriptionForParkingSpotAndBikeType(
        parkingSpotId: String,
        bikeType: BikeType
    ): Flow<Subscription> =
        userAuthService.loggedInUser
            .flatMapLatest { it.usableSubscriptions }
            .mapLatest { subscriptions -> subscriptions.firstOrNull { it.parkingSpotDetails == parkingSpotId } }
            .mapLatest { subscription -> subscription?.takeIf { it.bikeType == bikeType } }
            .mapNotNull {
                it
            }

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
     * Subscriptions with no entry for this spot drop out, and grouping by bike type leaves each
     * type once, e.g. amounts for two electric and one regular give {electric, regular}.
     */
    private fun Flow<List<Subscription>>.subsToBikeTypes(parkingSpotId: String) =
        flatMapLatest { subscriptions -> flowOf(subscriptions) }.mapLatest {
            it.mapNotNull { subscription -> subscription.bikeTypeAndAmountsForParkingSpot(parkingSpotId) }
                .groupBy { bikeTypeAndAmount -> bikeTypeAndAmount.bikeType }
                .map { group ->
                    group.key
                }.toSet()
        }


    override suspend fun cancelSubscription(userId: String, subscription: Subscription) {
        // All writes go in one batch, so the subscription, the parking spots and the user record
        // change together or not at all.
        this.firestoreService.batch {
            // Cancel subscription
            set(
                FirestoreService.Category.Subscriptions(userId),
                SubscriptionData(
                    documentID = subscription.data.documentID,
                    cancelledTimestamp = Timestamp.ServerTimestamp
                ),
                false,
                FirestoreService.Field.CANCELLED_TIMESTAMP.value to Timestamp.ServerTimestamp
            )

            // Remove Bikes from parking spots
            subscription.data.parkingSpotDetails.forEach {
                // Each bike id in this spot's list becomes its own arrayRemove pair on the
                // current-spots field, taking the subscription's bikes out of that spot.
                update(
                    FirestoreService.Category.ParkingSpots,
                    ParkingSpotData(
                        documentID = it.key
                    ),
                    false,
                    *it.value.mapNotNull { bikeId ->
                        FirestoreService.Field.CURRENTSPOTS.value to FieldValue.arrayRemove(
                            bikeId
                        )
                    }
                        .toTypedArray()
                )
            }
            // Clears the subscription flag and the user's parking spots after the bikes have been
            // taken out of their spots.
            update(
                FirestoreService.Category.Users,
                UserData(documentID = userId),
                false,
                FirestoreService.Field.HASSUBSCRIPTION.value to false,
                FirestoreService.Field.USERPARKINGSPOTS.value to null
            )
        }
    }

    override suspend fun resumeSubscription(userId: String, subscription: Subscription) {
        this.firestoreService.batch {
            // Resume subscription
            update(
                FirestoreService.Category.Subscriptions(userId),
                SubscriptionData(
                    documentID = subscription.data.documentID,
                    cancelledTimestamp = Timestamp.ServerTimestamp
                ),
                false
            )

            // Add bikes back to parking spots
            subscription.data.parkingSpotDetails.forEach {
                // arrayUnion puts each bike back without adding a second copy if it is already
                // listed.
                update(
                    FirestoreService.Category.ParkingSpots,
                    ParkingSpotData(
                        documentID = it.key
                    ),
                    false,
                    *it.value.map { bikeId ->
                        FirestoreService.Field.CURRENTSPOTS.value to FieldValue.arrayUnion(
                            bikeId
                        )
                    }
                        .toTypedArray()
                )
            }
            // Unlike cancel, this write passes true for the flag argument and sets only the
            // subscription flag; the user's parking spots are not restored here.
            update(
                FirestoreService.Category.Users,
                UserData(documentID = userId),
                true,
                FirestoreService.Field.HASSUBSCRIPTION.value to true
            )
        }
    }

    override suspend fun acceptTermsAndConditions(userId: String, subscription: Subscription) {
        // copy keeps every other field of the stored subscription and changes only termsAccepted.
        firestoreService.update(
            category = FirestoreService.Category.Subscriptions(userId),
            item = subscription.data.copy(termsAccepted = true)
        )
    }
}
