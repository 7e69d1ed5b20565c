package bike.x.shared.service

import bike.x.shared.models.data.PaymentConfiguration
import kotlinx.coroutines.flow.Flow

/**
 * Sealed, so only implementations in this module can provide it.
 */
sealed interface PaymentConfigurationsService {

    fun configurationForPlan(
        subscriptionPlanId: String,
    ): Flow<PaymentConfiguration>
}
