package bike.x.shared.service

import bike.x.shared.models.data.PaymentConfiguration
import bike.x.shared.models.data.PaymentConfigurationData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.takeWhile
import bike.x.shared.util.safeInject
import org.koin.core.component.KoinComponent

internal class PaymentConfigurationsServiceImpl : PaymentConfigurationsService, KoinComponent {

    private val firestoreService: FirestoreService by safeInject()

    // Active payment configurations of the plan; only the first one is emitted
    override fun configurationForPlan(subscriptionPlanId: String): Flow<PaymentConfiguration> {
        // Each snapshot is mapped to its first configuration; an empty collection ends the flow, so
        // firstOrNull() gives null for a plan without one. mapLatest cancels work for a stale snapshot.
        return firestoreService
            .fetchCollectionSnapshot<PaymentConfigurationData>(FirestoreService.Category.PaymentConfiguration(subscriptionPlanId))
            .takeWhile { it.isNotEmpty() }
            .mapLatest { it.map(::PaymentConfiguration).first() }
    }
}
