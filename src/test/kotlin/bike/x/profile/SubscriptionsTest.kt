/*
 * Renders SubscriptionsLayout directly in a bare ComponentActivity and checks which plans it lists
 * and how cancelling, resuming and signing up change the rider's subscription document. Plans and
 * the subscription are written through FirebaseStandIn before showSubscriptions, so the first
 * frame already has them to read. Each test then clicks rows and dialog buttons and reads back
 * users/u1/subscriptions/s3 or the intent the screen started.
 */
package bike.x.profile

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import bike.x.AppRun
import bike.x.shared.navigation.ProfileRoutingNavigator
import bike.x.ui.layout.profile.subscription.SubscriptionsLayout
import dev.gitlive.firebase.FirebaseStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The Subscriptions screen exists for SUBSCRIPTION variants only, which this build is not: the screen is shown as the
 * profile builds it, for the signed-in rider.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionsTest {

    @After
    fun stop() {
        AppRun.stop()
    }

    /**
     * Every plan gets the same monthly, active, EUR configuration under c1; only the id, the name
     * and periodFee differ, and periodFee is written as a JSON number.
     */
    private fun plan(id: String, name: String, periodFee: Double) {
        // The configuration first: a plan read without one has none, and is not listed.
        FirebaseStandIn.setDocumentJson(
            "subscriptionPlans/$id/paymentConfigurations/c1",
            """{"currency":"EUR","paymentPeriod":"monthly","periodFee":$periodFee,"active":true,"paymentData":{"standard":{"payment":"direct"}}}""",
        )
        FirebaseStandIn.setDocumentJson(
            "subscriptionPlans/$id",
            """{"merchant":"ecox","name":"$name","pools":[{"${'$'}ref":"pools/p1"}],"reservationLifetime":15,"type":"ecox","valid":true,"active":true}""",
        )
    }

    /**
     * Always writes document s3 of rider u1, so a second call replaces the first. renewal is a
     * relative time such as "now+240h" (ten days ahead) or "now-24h" (one day past).
     */
    private fun subscription(plan: String, cancelled: Boolean, renewal: String) = FirebaseStandIn.setDocumentJson(
        "users/u1/subscriptions/s3",
        """{"client":"bike.x.elocksbyecox","subscriptionPlan":{"${'$'}ref":"subscriptionPlans/$plan"},"payment":"valid","cancelled":$cancelled,
            "acceptedTermsAndConditions":true,"active":true,"renewalTimestamp":{"${'$'}time":"$renewal"}}""",
    )

    /**
     * Signs in and readies the device before the activity exists. The content is set after create
     * and before start, resume and visible, so the layout is in place when the activity first
     * shows. The navigator starts in the Subscriptions state.
     */
    private fun showSubscriptions() {
        FirebaseStandIn.signIn("rider@example.com", "password123")
        AppRun.deviceReady()
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        controller.get().setContent { SubscriptionsLayout(ProfileRoutingNavigator(ProfileRoutingNavigator.RoutingState.Subscriptions)) }
        controller.start().resume().visible()
    }

    @Test
    fun cancelResumeAndSignUp() {
        plan("plan2", "Monthly", 9.5)
        plan("plan3", "Yearly", 20.0)
        subscription("plan2", cancelled = false, renewal = "now+240h")
        showSubscriptions()
        waitFor("Cancel")
        // The pay-as-you-go plan has no payment period: it is not listed.
        assertFalse("Pay as you go" in AppRun.texts())

        AppRun.click("Cancel")
        // The first Cancel opens a confirmation dialog, and this click confirms it.
        clickDialogButton("Cancel")
        waitUntil("the row shows it cancelled") { AppRun.texts().any { it.startsWith("Cancelled, valid until") } }
        // Cancelling writes cancelled = true and also a cancelledTimestamp.
        val cancelled = FirebaseStandIn.document("users/u1/subscriptions/s3")!!
        assertEquals(true, cancelled["cancelled"])
        assertTrue(cancelled["cancelledTimestamp"] != null)

        // The cancelled row resumes it while the renewal date has not passed.
        AppRun.click("Monthly")
        clickDialogButton("Renew")
        AppRun.settle()
        val resumed = FirebaseStandIn.document("users/u1/subscriptions/s3")!!
        // Renewing removes both fields from the document; it does not set cancelled back to false.
        assertFalse("cancelled" in resumed || "cancelledTimestamp" in resumed)
        waitFor("Cancel")

        // Signing up opens the payment page for the plan.
        AppRun.click("Yearly")
        clickDialogButton("Sign up")
        // Sign-up opens the payment page with subscription_plan set to the chosen plan, plan3.
        val url = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.dataString
        assertEquals("https://payments-production.example/payment/u1?client=bike.x.elocksbyecox&subscription_plan=plan3", url)
    }

    @Test
    fun aPlanWithoutPaymentConfigurationIsNotListed() {
        // plan4 gets no payment configuration, so it must be missing from the list while plan2
        // shows.
        FirebaseStandIn.setDocumentJson(
            "subscriptionPlans/plan4",
            """{"merchant":"ecox","name":"Trial","pools":[{"${'$'}ref":"pools/p1"}],"reservationLifetime":15,"type":"ecox","valid":true,"active":true}""",
        )
        plan("plan2", "Monthly", 9.5)
        showSubscriptions()
        waitFor("Monthly")
        assertFalse("Trial" in AppRun.texts())
    }

    @Test
    fun expiredCancelledSubscriptionIsNotResumed() {
        plan("plan2", "Monthly", 9.5)
        // The renewal date was one day ago, so the cancelled subscription has run out.
        subscription("plan2", cancelled = true, renewal = "now-24h")
        showSubscriptions()
        waitUntil("the row shows it cancelled") { AppRun.texts().any { it.startsWith("Cancelled, valid until") } }
        AppRun.click("Monthly")
        // No resume option is offered, and the document still says cancelled.
        assertFalse("Resume subscription" in AppRun.texts())
        assertEquals(true, FirebaseStandIn.document("users/u1/subscriptions/s3")!!["cancelled"])
    }
}
