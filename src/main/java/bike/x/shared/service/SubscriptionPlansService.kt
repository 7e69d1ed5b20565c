package bike.x.shared.service

import bike.x.shared.models.data.SubscriptionPlan
import dev.gitlive.firebase.firestore.DocumentReference
import kotlinx.coroutines.flow.Flow

interface SubscriptionPlansService {
    /**
     * Subscription plans returned by this function cannot be used to subscribe, only for viewing info.
     */
    fun getAllSubscriptionPlansForMerchant(): Flow<List<SubscriptionPlan>>
    /**
     * Suspends before returning the Flow, so setup work happens before collection starts.
     */
    suspend fun nonViewOnlySubscriptionPlansForPool(poolId: String?): Flow<List<SubscriptionPlan>>
    /**
     * Emits non-null plans, unlike the nullable pool and reservation lookups.
     */
    fun subscriptionPlanById(subscriptionPlanId: String): Flow<SubscriptionPlan>
    fun subscriptionPlanByRef(subscriptionPlanRef: DocumentReference?): Flow<SubscriptionPlan>
}
