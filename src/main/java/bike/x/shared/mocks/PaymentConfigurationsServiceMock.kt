/*
 * Emits the same configuration for every plan id, ignoring which plan is asked for. The
 * configuration is either given at construction or taken from the dummy default.
 */
package bike.x.shared.mocks

import bike.x.shared.models.data.PaymentConfiguration
import bike.x.shared.service.PaymentConfigurationsService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class PaymentConfigurationsServiceMock(
    private val configuration: PaymentConfiguration = DummyPaymentConfigurations.getConfiguration()
) : PaymentConfigurationsService {

    override fun configurationForPlan(subscriptionPlanId: String): Flow<PaymentConfiguration> =
        flowOf(configuration)

}
