/*
 * Wraps one stored subscription record in a view with derived flags and reactive plan details.
 * Plain fields are copied or derived once at construction, while isExpired is recomputed on every
 * read. The subscription plan is looked up once through the injected plan service, and every
 * plan-derived property is a flow built from that single lookup. Koin must be running before any
 * instance is created, because building subPlan resolves the service.
 */
package bike.x.shared.models.data

import bike.x.shared.interfaces.DocumentTimestamps
import bike.x.shared.service.SubscriptionPlansService
import bike.x.shared.util.toDate
import com.splendo.kaluga.base.utils.DefaultKalugaDate
import com.splendo.kaluga.base.utils.KalugaDate
import dev.gitlive.firebase.firestore.DocumentReference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

// Abstraction on top of [SubscriptionData]
class Subscription(
    val data: SubscriptionData
):  DocumentTimestamps(data),
    KoinComponent {
    private val subscriptionPlansService: SubscriptionPlansService by inject()

    /**
     * Throws if the record has no document ID.
     */
    val uid = data.documentID!!
    val client = data.client
    val hasAcceptedTermsAndConditions = data.acceptedTermsAndConditions
    val renewalTimestampDate: KalugaDate? = data.renewalTimestamp?.toDate()
    /**
     * A missing renewal date counts as not expired: the fallback "now" is read after the left
     * side, so it is never earlier.
     */
    val isExpired get() = DefaultKalugaDate.now() > (renewalTimestampDate ?: DefaultKalugaDate.now())
    val bikeTracks: List<BikeTrack>? = data.bikeTracks?.map { it -> BikeTrack(it) }
    val isCancelled = data.cancelled ?: false
    val paymentState: bike.x.shared.models.data.PaymentState? = data.payment
    val isValidPayment = paymentState == bike.x.shared.models.data.PaymentState.VALID
    val isPendingPayment = paymentState == bike.x.shared.models.data.PaymentState.PENDING

    val subPlanRef: DocumentReference? = data.subscriptionPlan
    val subPlan: Flow<SubscriptionPlan> = subscriptionPlansService.subscriptionPlanByRef(subPlanRef)
    val subPlanName = subPlan.mapLatest { it.name }
    val isSubPlanViewOnly = subPlan.mapLatest { it.isViewOnly }
    /**
     * transformLatest cancels the previous plan's inner flow whenever a new plan arrives.
     */
    val isSubPlanPeriodic = subPlan.filterNotNull().transformLatest { emitAll(it.isPeriodic) }
    /**
     * A plan without payment configuration emits a single null.
     */
    val subPlanPaymentConfiguration = subPlan.transformLatest { emitAll(it.paymentConfiguration ?: flowOf(null)) }
    val isCorporateSubPlan = subPlan.mapLatest { it.isCorporate }
    /**
     * Flattens the parking spots of all the plan's pools into one list, for example pools with [a]
     * and [b, c] give [a, b, c]. Any pool update re-emits the whole list.
     */
    val parkingSpots = subPlan.filterNotNull().transformLatest {
        emitAll(it.pools)
    }.transformLatest { pools ->
        val flows = pools.map { it.parkingSpots }
        // With no pools, an empty list is emitted.
        emitAll(
            if (flows.isEmpty()) flowOf(listOf())
            else combine(*flows.toTypedArray()) { it.toList() } // combine requires arguments
        )
    }.mapLatest { it.flatten() }

    companion object {
        /**
         * Built on first access, with payment REQUIRED, so isValidPayment and isPendingPayment are
         * both false.
         */
        val defaultSubscription by lazy {
            val data = SubscriptionData(
                documentID = "default",
                client = "default",
                cancelled = false,
                payment = PaymentState.REQUIRED,
            )
            Subscription(data = data)
        }
    }
}
