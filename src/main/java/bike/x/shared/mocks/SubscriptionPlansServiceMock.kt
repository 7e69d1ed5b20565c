/*
 * Fakes subscription plan lookups: the by-reference, by-id and pool queries return the plan given
 * to the constructor. The merchant listing filters five dummy plans by the merchant of the app
 * variant injected through Koin.
 */
package bike.x.shared.mocks

import bike.x.shared.models.AppVariant
import bike.x.shared.models.data.SubscriptionPlan
import bike.x.shared.service.SubscriptionPlansService

import dev.gitlive.firebase.firestore.DocumentReference

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SubscriptionPlansServiceMock(
    private val subscriptionPlan: SubscriptionPlan = DummySubscriptionPlans.subscriptionPlan
) : SubscriptionPlansService, KoinComponent {

    /**
     * This is resolved lazily, but the property below reads it during construction, so an
     * AppVariant must already be registered in Koin.
     */
    private val appVariant: AppVariant by inject()

    private val plans: List<SubscriptionPlan> = listOf(
        DummySubscriptionPlans.subscriptionPlan,
        DummySubscriptionPlans.acquiredSubscriptionPlan,
        DummySubscriptionPlans.corporateSubscriptionPlan,
        DummySubscriptionPlans.acquiredWaterTaxiSubscriptionPlan,
        DummySubscriptionPlans.tshCorporateSubscriptionPlan,
    )

    override fun subscriptionPlanByRef(subscriptionPlanRef: DocumentReference?): Flow<SubscriptionPlan> {
        return flowOf(subscriptionPlan)
    }

    override fun subscriptionPlanById(subscriptionPlanId: String): Flow<SubscriptionPlan> {
        return flowOf(subscriptionPlan)
    }

    /**
     * The filter runs once at construction, so the flow keeps that result; a merchant with no
     * match yields an empty list.
     */
    private val allSubscriptionPlansForMerchant: Flow<List<SubscriptionPlan>> =
        flowOf(plans.filter { it.merchant == appVariant.merchant })

    override fun getAllSubscriptionPlansForMerchant(): Flow<List<SubscriptionPlan>> = allSubscriptionPlansForMerchant

    override suspend fun nonViewOnlySubscriptionPlansForPool(poolId: String?): Flow<List<SubscriptionPlan>> {
        return flowOf(listOf(subscriptionPlan))
    }
}
