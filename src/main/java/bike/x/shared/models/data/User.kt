/*
 * Builds a user's profile fields from UserData and derives reactive subscription state from the
 * injected SubscriptionsService. The user's subscriptions are filtered into usable ones. Their
 * plans are combined to decide whether payment info is needed, and the plans' parking spots are
 * merged and paired with bike types. Subclasses supply reservations and account deletion.
 */
package bike.x.shared.models.data

import bike.x.shared.models.BikeType
import bike.x.shared.service.SubscriptionsService
import bike.x.shared.util.toDate
import com.splendo.kaluga.base.utils.KalugaDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class User(
    data: UserData,
    open val displayName: String?,
    open val isAnonymous: Boolean
) : KoinComponent {

    /**
     * Resolved lazily through Koin on first use, which happens during construction when
     * userSubscriptions is initialised, so Koin must already be started.
     */
    internal val subscriptionsService: SubscriptionsService by inject()

    /**
     * The `!!` throws if the document has no ID, so every User needs a stored UserData.
     */
    val uid: String = data.documentID!!
    val email: String? = data.email
    val phoneNumber: String? = data.phoneNumber
    val creationDate: KalugaDate? = data.creationTimestamp?.toDate()
    /**
     * A missing type counts as REGULAR, which makes requiresPaymentInfo able to return true.
     */
    val userType: UserType = data.type ?: UserType.REGULAR
    val freshChatRestoreId = data.freshChatRestoreId
    private val merchants = data.merchants

    abstract val reservations: Flow<List<Reservation>>

    val userSubscriptions: Flow<List<Subscription>> = subscriptionsService.getUserSubscriptions()
    val usableSubscriptions: Flow<List<Subscription>> = userSubscriptions.mapLatest {
        // Each subscription's view-only flow is awaited in turn; mapLatest drops this work if a
        // newer list arrives.
        it.filterNot { it.isSubPlanViewOnly.first() }.filter { it.isValidPayment }
    }
    val hasAcceptedTermsAndConditions: Flow<Boolean> =
        userSubscriptions.mapLatest { it.any { it.hasAcceptedTermsAndConditions } }

    // Regular users need payment info unless one of their usable plans is corporate, free or invoiced.
    val requiresPaymentInfo: Flow<Boolean> = usableSubscriptions.flatMapLatest {
        val plans = it.map { it.subPlan }
        // combine over zero flows never emits, so an empty list is emitted instead; with no plans,
        // `any` is false and a regular user requires payment info.
        if (plans.isEmpty()) flowOf(emptyList<SubscriptionPlan>()) else combine(plans) { it.toList() }
    }.mapLatest {
        // A free or invoiced flow that completes without emitting counts as false.
        userType == UserType.REGULAR && !it.any { it.isCorporate || it.isFree.firstOrNull() == true || it.isInvoiced.firstOrNull() == true }
    }
    val parkingSpots: Flow<List<ParkingSpot>> = userSubscriptions.flatMapLatest {
        val plans = it.map { it.subPlan }
        if (plans.isEmpty()) flowOf(emptyList<SubscriptionPlan>()) else combine(plans) { it.toList() }
    }.flatMapLatest {
        val spots = it.map { it.parkingSpots }
        if (spots.isEmpty()) flowOf(emptyList<List<ParkingSpot>>()) else combine(spots) { it.toList() }
    }.mapLatest {
        // A spot shared by several plans appears once, keeping its first occurrence.
        it.flatten().distinctBy { it.uid }
    }
    val parkingSpotsWithAvailableBikeTypes: Flow<List<Pair<ParkingSpot, Set<BikeType>>>> =
        parkingSpots.flatMapLatest { parkingSpots ->
            if (parkingSpots.isEmpty()) {
                flowOf(emptyList())
            } else {
                // combine waits for every spot's flow to emit and keeps input order, so each index
                // matches bike types to their spot.
                combine(parkingSpots.map { subscriptionsService.bikeTypesAtParkingSpot(it.uid) }) { bikeTypes ->
                    bikeTypes.mapIndexed { index, types -> parkingSpots[index] to types }
                }
            }
        }

    override fun toString(): String {
        return "${super.toString()} (id:$uid, email:$email, phone:$phoneNumber, merchants:$merchants)"
    }

    abstract suspend fun deleteUserRequest(merchantId: String?)
}
