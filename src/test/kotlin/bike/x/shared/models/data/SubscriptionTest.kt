/*
 * Checks Subscription's payment, expiry and cancellation flags, and which plan types count as
 * valid under ELOCKS_BY_ECOX. setUp registers that variant in Koin, plus lookup services that
 * answer with empty flows or throw on any call. tearDown stops Koin after each test.
 */
package bike.x.shared.models.data

import bike.x.shared.models.AppVariant
import bike.x.shared.models.fake
import bike.x.shared.service.PaymentConfigurationsService
import bike.x.shared.service.PoolsService
import bike.x.shared.service.SubscriptionPlansService
import dev.gitlive.firebase.firestore.Timestamp
import kotlinx.coroutines.flow.emptyFlow
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

class SubscriptionTest {

    @Before
    fun setUp() {
        startKoin {
            modules(module {
                single { AppVariant.ELOCKS_BY_ECOX }
                single<SubscriptionPlansService> { fake("subscriptionPlanByRef" to emptyFlow<SubscriptionPlan>()) }
                single<PaymentConfigurationsService> { fake("configurationForPlan" to emptyFlow<PaymentConfiguration>()) }
                single<PoolsService> { fake() }
            })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Leaves renewal and cancelled null unless a test passes them.
     */
    private fun subscription(payment: PaymentState?, renewal: Timestamp? = null, cancelled: Boolean? = null) =
        Subscription(SubscriptionData(documentID = "s1", client = "bike.x.elocksbyecox", payment = payment, renewalTimestamp = renewal, cancelled = cancelled))

    @Test
    fun onlyAValidPaymentMakesTheSubscriptionUsable() {
        assertTrue(subscription(PaymentState.VALID).isValidPayment)
        // Every state but VALID counts as unusable, and so does a missing payment (null).
        listOf(PaymentState.PENDING, PaymentState.REJECTED, PaymentState.REQUIRED, null).forEach {
            assertFalse(it.toString(), subscription(it).isValidPayment)
        }
        assertTrue(subscription(PaymentState.PENDING).isPendingPayment)
    }

    @Test
    fun aSubscriptionExpiresAtItsRenewalTime() {
        // Seconds since the epoch, because Timestamp takes seconds and nanoseconds. One hour back
        // (now - 3600) is expired; one hour ahead is not.
        val now = System.currentTimeMillis() / 1000
        assertTrue(subscription(PaymentState.VALID, Timestamp(now - 3600, 0)).isExpired)
        assertFalse(subscription(PaymentState.VALID, Timestamp(now + 3600, 0)).isExpired)
        // Without a renewal time, a subscription never counts as expired.
        assertFalse(subscription(PaymentState.VALID).isExpired)
    }

    @Test
    fun aSubscriptionIsCancelledOnlyWhenMarkedSo() {
        // A null cancelled counts as not cancelled.
        assertFalse(subscription(PaymentState.VALID).isCancelled)
        assertTrue(subscription(PaymentState.VALID, cancelled = true).isCancelled)
    }

    @Test
    fun aPlanIsValidOnlyWhenTheVariantAllowsItsType() {
        // All plans are built with valid = true, so the result depends only on the type: "ecox"
        // and "ecox_corporate" pass under ELOCKS_BY_ECOX, while "arriva" and "unknown" fail.
        fun plan(type: String) = SubscriptionPlan(SubscriptionPlanData("p1", merchant = "ecox", name = "Plan", pools = emptyList(), reservationLifetime = 15, type = type, valid = true))
        assertTrue(plan("ecox").isValid)
        assertTrue(plan("ecox_corporate").isValid)
        assertFalse(plan("arriva").isValid)
        assertFalse(plan("unknown").isValid)
    }
}
