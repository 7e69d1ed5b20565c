/*
 * Builds payment URLs from the logged-in user's uid, the app config's payment URL and client, and
 * the plan id. A new URL is emitted for each logged-in user value.
 */
package bike.x.shared.service

import bike.x.shared.models.AppConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest
import bike.x.shared.util.safeInject
import org.koin.core.component.KoinComponent

internal class PaymentServiceImpl : PaymentService, KoinComponent {

    private val appConfig: AppConfig by safeInject()
    private val userAuthService: UserAuthService by safeInject()

    override fun setupURL(subscriptionPlanId: String): Flow<String> = userAuthService.loggedInUser.mapLatest {
        "${appConfig.paymentURL}/${it.uid}?client=${appConfig.client}&subscription_plan=$subscriptionPlanId"
    }

    /**
     * Appends with an ampersand because the setup URL already ends in a query string, for example
     * ...?client=c&subscription_plan=p&reset=true.
     */
    override fun resetPaymentUrl(subscriptionPlanId: String): Flow<String> = setupURL(subscriptionPlanId).mapLatest { "$it&reset=true" }
}
