/*
 * Declares two flows of payment URL strings, each built for a subscription plan id.
 */
package bike.x.shared.service

import kotlinx.coroutines.flow.Flow

interface PaymentService {

    fun setupURL(subscriptionPlanId: String): Flow<String>

    fun resetPaymentUrl(subscriptionPlanId: String): Flow<String>
}
