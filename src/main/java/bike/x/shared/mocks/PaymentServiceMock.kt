/*
 * Fakes the payment service: both URL methods map one shared base URL flow to a suffixed URL, and
 * each mapping records the base URL and increments a counter that the two getters expose.
 */
package bike.x.shared.mocks

import bike.x.shared.service.PaymentService

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.mapLatest

class PaymentServiceMock : PaymentService {

    private val _acquireSubscriptionUrlCounter = MutableStateFlow<Int>(0)
    private val _acquireSubscriptionUrl = MutableStateFlow<String?>(null)
    val _setupUrl = MutableStateFlow("https://payment-url.com")

    fun getAcquireSubscriptionUrlCalledTimes(): Int = _acquireSubscriptionUrlCounter.value
    fun getAcquireSubscriptionUrl(): String? = _acquireSubscriptionUrl.value

    /**
     * Recording happens when the returned flow is collected, once per base URL emitted to each
     * collector, not when this is called; the plan id is ignored.
     */
    override fun setupURL(subscriptionPlanId: String): Flow<String> = _setupUrl.mapLatest {
        _acquireSubscriptionUrl.value = it
        _acquireSubscriptionUrlCounter.value += 1
        return@mapLatest "${it}/setup"
    }

    override fun resetPaymentUrl(subscriptionPlanId: String): Flow<String> = _setupUrl.mapLatest {
        _acquireSubscriptionUrl.value = it
        _acquireSubscriptionUrlCounter.value += 1
        return@mapLatest "${it}/reset"
    }

}
