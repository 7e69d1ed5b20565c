/*
 * Declares a single lookup that streams payment configurations for a subscription plan id.
 */
package bike.x.shared.service

import bike.x.shared.models.data.PaymentConfiguration
import kotlinx.coroutines.flow.Flow

interface PaymentConfigurationsService {

    fun configurationForPlan(
        subscriptionPlanId: String,
    ): Flow<PaymentConfiguration>
}
