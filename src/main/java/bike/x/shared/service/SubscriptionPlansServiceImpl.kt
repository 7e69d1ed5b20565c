/*
 * Serves subscription plans from Firestore as flows: one shared live query of active plans for the
 * app variant's merchant, single-plan flows by reference or by id, and a pool-specific subset.
 * Each pipeline decodes snapshots on the FirestoreService coroutine context and maps the data to
 * SubscriptionPlan. The collection flow is defined once per instance and reused by every caller.
 */
package bike.x.shared.service

import bike.x.shared.models.AppVariant
import bike.x.shared.models.DocumentState
import bike.x.shared.models.data.SubscriptionPlan
import bike.x.shared.models.data.SubscriptionPlanData
import bike.x.shared.util.queryDocumentByState

import com.splendo.kaluga.logging.debug

import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.firestore.DocumentReference
import dev.gitlive.firebase.firestore.firestore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapLatest

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class SubscriptionPlansServiceImpl : SubscriptionPlansService, KoinComponent {
    private val appVariant: AppVariant by inject()

    // Resolved from the root scope only
    private val firestoreService: FirestoreService by lazy { getKoin().get<FirestoreService>() }

    /**
     * Stream errors are handed to FetchCollectionSnapshotErrorHandler; plans are then kept only if
     * their merchant equals appVariant.merchant and the mapped SubscriptionPlan reports isValid.
     * mapLatest cancels an unfinished mapping when a newer snapshot arrives. Building this in the
     * initializer resolves the lazy firestoreService during construction.
     */
    @Suppress("EXPERIMENTAL_API_USAGE")
    private val allSubscriptionPlansForMerchant: Flow<List<SubscriptionPlan>> =
        FirestoreService.Category.SubscriptionPlans.query().queryDocumentByState(DocumentState.ACTIVE)
            .snapshots
            .catch(FetchCollectionSnapshotErrorHandler()::invoke)
            .let { CollectionSnapshotFlow(it, firestoreService) }
            .flowOn(firestoreService.coroutineContext)
            .mapLatest { list ->
                list.filter { it.merchant == appVariant.merchant }
                    .map(::SubscriptionPlan)
                    .filter { it.isValid }
            }

    /**
     * Returns the same flow every time; each collector starts its own collection of query
     * snapshots.
     */
    override fun getAllSubscriptionPlansForMerchant(): Flow<List<SubscriptionPlan>> = allSubscriptionPlansForMerchant

    override fun subscriptionPlanByRef(subscriptionPlanRef: DocumentReference?): Flow<SubscriptionPlan> {
        // A null subscriptionPlanRef throws NullPointerException here, before any flow exists.
        // Only its path is kept, and the reference is rebuilt on the default Firebase.firestore
        // instance.
        return Firebase.firestore.document(subscriptionPlanRef!!.path)
            .let { ref ->
                @Suppress("EXPERIMENTAL_API_USAGE")
                try {
                    // The catch only logs, so a stream error completes the flow without further
                    // emissions.
                    ref.snapshots
                        .catch { debug("Failed to fetch document snapshot with: $it") }
                        .let {
                            SubscriptionPlanByRefFlow(
                                it,
                                firestoreService
                            ).flowOn(firestoreService.coroutineContext)
                        }
                } catch (e: Exception) {
                    // The try guards only building the flow, not collecting it; a failure here
                    // yields a single null that filterNotNull removes, leaving an empty flow.
                    debug("Failed to fetch document ${ref.path}")
                    flowOf(null)
                }
            }.filterNotNull()
            .mapLatest { SubscriptionPlan(it) }
    }

    /**
     * Same pipeline as subscriptionPlanByRef, except the reference comes from the
     * SubscriptionPlans category by id.
     */
    override fun subscriptionPlanById(subscriptionPlanId: String): Flow<SubscriptionPlan> {
        return FirestoreService.Category.SubscriptionPlans.document(subscriptionPlanId)
            .let { ref ->
                @Suppress("EXPERIMENTAL_API_USAGE")
                try {
                    ref.snapshots
                        .catch { debug("Failed to fetch document snapshot with: $it") }
                        .let {
                            SubscriptionPlanByIdFlow(
                                it,
                                firestoreService
                            ).flowOn(firestoreService.coroutineContext)
                        }
                } catch (e: Exception) {
                    debug("Failed to fetch document ${ref.path}")
                    flowOf(null)
                }
            }.filterNotNull()
            .mapLatest { SubscriptionPlan(it) }
    }

    /**
     * Filters each emission of the shared merchant flow twice: view-only plans are dropped, then a
     * plan is kept only if one of its poolRefs has an id equal to poolId. Example: A (view-only,
     * pool p1), B (p1) and C (p2) with poolId p1 give [B].
     */
    override suspend fun nonViewOnlySubscriptionPlansForPool(poolId: String?): Flow<List<SubscriptionPlan>> {
        return allSubscriptionPlansForMerchant
            .mapLatest { plans -> plans.filterNot { it.isViewOnly } }
            .mapLatest { plans ->
                plans.filter { plan -> plan.poolRefs.map { it.id }.contains(poolId) }
            }
    }
}
