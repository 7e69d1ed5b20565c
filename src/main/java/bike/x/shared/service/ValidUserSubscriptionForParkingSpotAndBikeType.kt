package bike.x.shared.service

import bike.x.shared.models.BikeType
import bike.x.shared.models.PaymentPeriod
import bike.x.shared.models.data.PaymentDataType
import bike.x.shared.models.data.Subscription

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull

/**
 * Returns the first usable subscription by payment preference, so list order breaks ties within
 * each tier.
 */
internal suspend fun List<Subscription>.validUserSubscriptionForParkingSpotAndBikeType(
    bikeType: BikeType,
): Subscription? {
    // subscriptions whose plan covers the bike type and is not view-only
    val usableSubscriptions = filter {
        // first() suspends until each flow emits, so this can wait on every subscription's plan.
        it.subPlan.first().bikeTypes.contains(bikeType)
    }.filter {
        val subPlan = it.subPlan.first()
        subPlan.isViewOnly.not()
    }

    val optimistic = usableSubscriptions.firstOrNull {
        val subPlan = it.subPlan.first()
        val isFree = subPlan.isFree.firstOrNull() == true
        val isCorporate = subPlan.isCorporate
        // A plan with no configuration or no payment data for this bike type gives null here and
        // never counts as NONE.
        val payment = subPlan.paymentConfiguration.firstOrNull()?.getPaymentDataForBikeType(bikeType)?.payment

        payment == PaymentDataType.NONE || isFree || isCorporate
    }

    val withMonthlyPayment = usableSubscriptions.firstOrNull {
        it.subPlan.first().paymentConfiguration.firstOrNull()?.paymentPeriod == PaymentPeriod.MONTHLY
    }

    val inoiviceNeeded = usableSubscriptions.firstOrNull {
        val conf = it.subPlan.first().paymentConfiguration.firstOrNull()
        // match the one who needs to pay by invoice
        conf?.getPaymentDataForBikeType(bikeType)?.payment == PaymentDataType.INVOICE
    }

    val excecutePayment = usableSubscriptions.firstOrNull {
        val conf = it.subPlan.first().paymentConfiguration.firstOrNull()
        // match the one who needs to pay directly
        conf?.getPaymentDataForBikeType(bikeType)?.payment == PaymentDataType.DIRECT
    }

    // Preference order is free or no-payment plans first, then monthly, then invoice, then direct
    // payment. Null only when no usable subscription matches any rule.
    return optimistic ?: withMonthlyPayment ?: inoiviceNeeded ?: excecutePayment
}
