/*
 * Wraps one SubscriptionPlanData record as a plan, taking its plain fields once at construction
 * and pulling AppVariant, PaymentConfigurationsService and PoolsService from Koin. The payment
 * flags all derive from a single configuration flow looked up by the plan's uid, while the pools
 * and parking spots come from resolving each pool reference through PoolsService.
 */
package bike.x.shared.models.data

import bike.x.shared.models.AppVariant
import bike.x.shared.models.BikeType
import bike.x.shared.models.PaymentPeriod
import bike.x.shared.models.SubscriptionType
import bike.x.shared.service.PaymentConfigurationsService
import bike.x.shared.service.PoolsService
import bike.x.shared.util.toFlow
import bike.x.shared.util.toFlowOrEmptyList
import dev.gitlive.firebase.firestore.DocumentReference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SubscriptionPlan(data: SubscriptionPlanData): KoinComponent {

    private val appVariant: AppVariant by inject()
    private val paymentConfigurationsService: PaymentConfigurationsService by inject()

    private val poolsService: PoolsService by inject()

    /**
     * The !! throws if the record has no documentID.
     */
    val uid = data.documentID!!
    val name = data.name
    val merchant = data.merchant
    val isViewOnly = data.viewOnly
    val isDefault = data.default == true
    val reservationLifetime = data.reservationLifetime
    val poolRefs: List<DocumentReference> = data.pools

    val type = SubscriptionType(data.type)
    /**
     * A record without bikeTypes is treated as offering only the standard bike type.
     */
    val bikeTypes = (data.bikeTypes ?: listOf(BikeType.STANDARD.type)).map { BikeType(it) }
    /**
     * This reads the injected AppVariant during construction, so Koin must already provide it
     * before any plan is created.
     */
    val isValid = appVariant.allowedSubscriptionTypes.contains(type)

    /**
     * Configuration emissions that are null are dropped; for a plan without a configuration the
     * derived flows end without a value.
     */
    val paymentConfiguration: Flow<PaymentConfiguration> = paymentConfigurationsService.configurationForPlan(uid).filterNotNull()
    val isFree = paymentConfiguration.filterNotNull().mapLatest { it.isFree }
    /**
     * Only the MONTHLY period counts as periodic; any other period gives false.
     */
    val isPeriodic = paymentConfiguration.mapLatest { it.paymentPeriod == PaymentPeriod.MONTHLY }
    val isInvoiced = paymentConfiguration.filterNotNull().mapLatest { it.isInvoiced }

    private val CORPORATE_SYMBOL = "corporate"
    // A plan counts as corporate when its name contains the symbol, ignoring case
    val isCorporate = name.contains(CORPORATE_SYMBOL, ignoreCase = true)

    private val _pools = data.pools
    /**
     * Each reference becomes a flow of its pool with null results dropped, and toFlowOrEmptyList
     * joins these into one list flow.
     */
    val pools = _pools.map { poolsService.poolByRef(it).filterNotNull() }.toFlowOrEmptyList()

    /**
     * When the pool list changes, flatMapLatest drops the old inner flow and joins the new pools'
     * spot flows. The lists are then flattened, so pools with 2 and 3 spots give one list of 5.
     */
    val parkingSpots = pools
        .flatMapLatest { pools ->
            pools.map { pool -> pool.parkingSpots }.toFlow()
        }
        .mapLatest { poolParkingSpots ->
            poolParkingSpots.flatten()
        }

    override fun toString(): String {
        return super.toString() + " (id: $uid type: $type isValid: $isValid)"
    }
}
