/*
 * Declares the user subscription operations: lookups that return Flows, suspend calls that change
 * a subscription for a given user id, and lookups keyed by parking spot and bike type.
 */
package bike.x.shared.service

import bike.x.shared.models.BikeType
import bike.x.shared.models.data.Subscription
import dev.gitlive.firebase.firestore.DocumentReference
import kotlinx.coroutines.flow.Flow

interface SubscriptionsService {
    fun getUserSubscriptions(): Flow<List<Subscription>>
    fun subscriptionByRef(subscriptionRef: DocumentReference?): Flow<Subscription?>
    /**
     * This suspends before handing back the Flow, and the Flow may emit null.
     */
    suspend fun userSubscriptionForPlanIfAny(planId: String): Flow<Subscription?>
    suspend fun cancelSubscription(userId: String, subscription: Subscription)
    suspend fun resumeSubscription(userId: String, subscription: Subscription)
    suspend fun acceptTermsAndConditions(userId: String, subscription: Subscription)
    fun bikeTypesAtParkingSpot(parkingSpotId: String): Flow<Set<BikeType>>
    /**
     * Bike types at parking spot that you can order a reservation for
     */
    fun availableBikeTypesAtParkingSpot(parkingSpotId: String): Flow<Set<BikeType>>
    fun validUserSubscriptionForParkingSpotAndBikeType(parkingSpotId: String, bikeType: BikeType): Flow<Subscription?>
}
