/*
 * Drives the whole app through the payment state of the rider's subscription, using the Screen
 * helpers from the map tests. Each test starts signed in, writes a payment state into
 * users/u1/subscriptions/s1, and then opens the spot card or the profile to see what the app
 * offers. The @After step clears the started activity and the location property, so each test
 * starts from a fresh screen.
 */
package bike.x.payment

import bike.x.AppRun
import bike.x.map.Screen
import bike.x.shared.navigation.HomeRoutingNavigator
import dev.gitlive.firebase.FirebaseStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class PaymentJobsTest {

    @After
    fun stop() = Screen.stop()

    /**
     * Merges only the payment field, so the subscription's other fields stay as they are.
     * Screen.write then settles the app, so its routing has followed the change before the next
     * step.
     */
    private fun payment(state: String) = Screen.write {
        FirebaseStandIn.setDocument("users/u1/subscriptions/s1", mapOf("payment" to state), merge = true)
    }

    /**
     * The payment page the app is expected to open for rider u1 and plan1; the profile's change
     * button opens this same address with "&reset=true" appended.
     */
    private val url = "https://payments-production.example/payment/u1?client=bike.x.elocksbyecox&subscription_plan=plan1"

    @Test
    fun withoutValidPaymentTheSpotActionSetsUpPaymentUntilItIsValid() {
        Screen.startSignedIn()
        payment("required")
        Screen.openSpot()
        AppRun.clickUntil("Reserve", "Later")
        Screen.waitForTexts("Set up payment Pay as you go", "You pay for the time you ride.", "Later")
        AppRun.click("Set up payment")
        // startedIntent reads the next activity the app started from Robolectric's shadow
        // application, so this checks the data of the intent that Set up payment fired.
        assertEquals(url, Screen.startedIntent()?.dataString)

        payment("valid")
        // Only the write to "valid" happens here, so the setup sheet must close without any click
        // once the app sees the new state.
        assertTrue(Screen.waitFor { "Later" !in AppRun.texts() })
    }

    @Test
    fun laterClosesTheSetupAndAPendingPaymentGetsItsScreenAndDialog() {
        Screen.startSignedIn()
        payment("required")
        Screen.openSpot()
        AppRun.clickUntil("Reserve", "Later")
        AppRun.click("Later")
        assertTrue(Screen.waitForTexts("Reserve").contains("Reserve"))
        assertFalse(AppRun.texts().contains("Later"))

        payment("pending")
        // A pending payment routes to PendingPayment without any navigation call from the test.
        assertTrue(Screen.waitFor { Screen.navigator.routingState.value == HomeRoutingNavigator.RoutingState.PendingPayment })
        assertTrue(Screen.waitForTexts("Payment pending", "Your payment is being processed.").contains("Payment pending"))

        Screen.openSpot()
        // While the payment is pending, the spot's Reserve action shows a message instead of the
        // setup sheet.
        AppRun.clickUntil("Reserve", "Your payment is still being processed.")
    }

    @Test
    fun theProfilesPaymentRowChangesThePaymentMethod() {
        Screen.startSignedIn()
        Screen.clickFirst("profile")
        Screen.waitForTexts("Payment")
        AppRun.click("Payment")
        val texts = Screen.waitForTexts("Pay as you go", "Your payment method Pay as you go is valid.", "Change payment method")
        assertTrue(texts.toString(), texts.contains("Your payment method Pay as you go is valid."))
        AppRun.click("Change payment method")
        assertEquals("$url&reset=true", Screen.startedIntent()?.dataString)

        // A periodic plan's card: its name and the button
        Screen.write { FirebaseStandIn.setDocument("subscriptionPlans/plan1/paymentConfigurations/c1", mapOf("paymentPeriod" to "monthly"), merge = true) }
        // Going back closes the payment screen, so opening it again shows the monthly payment
        // configuration written just above.
        Screen.activity!!.get().onBackPressedDispatcher.onBackPressed()
        assertTrue(Screen.waitFor { "Change payment method" !in AppRun.texts() })
        AppRun.click("Payment")
        assertTrue(Screen.waitFor { AppRun.texts().containsAll(listOf("Pay as you go", "Change payment method")) })
        // With a monthly period, the card shows the plan's name and the button but no longer the
        // "is valid" line.
        assertFalse(AppRun.texts().contains("Your payment method Pay as you go is valid."))
    }
}
