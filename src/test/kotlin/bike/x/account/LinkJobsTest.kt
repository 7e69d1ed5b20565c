/*
 * Robolectric tests of how MainActivity handles links, whether they come in the launch intent or
 * later through newIntent. A booking link signs in the token's user until their booking or
 * reservations end, an unknown token shows an expired notice, and a rider with an active journey
 * keeps their own sign-in. A payment link shows a confirmation only when paymentInfoSuccess is
 * true and the plan is not monthly. Each test edits documents in FirebaseStandIn, lets the app
 * settle, then checks the texts on screen and signedInUid.
 */
package bike.x.account

import android.content.Intent
import android.net.Uri
import bike.x.AppRun
import dev.gitlive.firebase.FirebaseStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

/** MainActivity started or resumed with a link. */
@RunWith(RobolectricTestRunner::class)
class LinkJobsTest {

    @Before
    fun setUp() {
        // Paused, the choreographer posts frame callbacks with a frame delay instead of running
        // them at once. They then run as AppRun.settle moves the main looper forward in 100 ms
        // steps.
        ShadowChoreographer.setPaused(true)
        AppRun.deviceReady()
    }

    @After
    fun stop() {
        AppRun.stop()
    }

    private fun texts() = AppRun.texts()

    private fun link(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    @Test
    fun bookingLinkSignsInUntilTheBookingEnds() {
        // The link is the launch intent, so it is handled when the activity first starts.
        AppRun.start(link("https://bike.x/login?token=booking-token-u2"))
        assertEquals("u2", signedInUid())
        awaitTexts("Your booking has started.")

        // merge = true replaces bikeTracks with one track that ran from two hours ago to one hour
        // ago, so the booking is now over.
        FirebaseStandIn.setDocumentJson(
            "users/u2/subscriptions/s2",
            """{"bikeTracks": [{"startTimestamp": {"${'$'}time": "now-2h"}, "endTimestamp": {"${'$'}time": "now-1h"}, "maxAllowed": 2,
                "types": ["standard"], "active": true}]}""",
            merge = true,
        )
        pass(2000)
        awaitTexts("Booking ended")
        assertEquals(null, signedInUid())
        assertEquals(listOf("Booking ended", "Your booking has ended.", "Go to booking", ""), texts())
        // After sign-out, "Go to booking" leads to the email sign-in screen.
        AppRun.click("Go to booking")
        awaitTexts("Enter your email address.")
    }

    @Test
    fun reservationLinkSignsInUntilTheReservationsEnd() {
        // With no bike tracks, only the active reservation added below gives u2 a reason to stay
        // signed in.
        FirebaseStandIn.setDocumentJson("users/u2/subscriptions/s2", """{"bikeTracks": []}""", merge = true)
        // This reservation for u2 at ps1 was activated five minutes ago and is still active.
        FirebaseStandIn.setDocumentJson(
            "reservations/r2",
            """{"parkingSpot": ${ref("parkingSpots/ps1")}, "user": ${ref("users/u2")}, "subscription": ${ref("users/u2/subscriptions/s2")},
                "bikeType": "standard", "active": true, "activationTimestamp": {"${'$'}time": "now-5m"}}""",
        )
        val activity = AppRun.start()
        // newIntent hands the link to the activity that is already running, with an extra
        // submerchant parameter.
        activity.newIntent(link("https://bike.x/login?token=booking-token-u2&submerchant=partner"))
        AppRun.settle()
        assertEquals("u2", signedInUid())
        awaitTexts("Tour Eiffel")

        // Deleting u2's only reservation ends it, so the link sign-in ends and the home shows no
        // rides.
        FirebaseStandIn.deleteDocument("reservations/r2")
        pass(2000)
        awaitTexts("No rides")
        assertEquals(null, signedInUid())
    }

    @Test
    fun expiredLinkAndRiderWithAJourney() {
        val activity = AppRun.start()
        // A token that matches nothing shows the expired notice, and no one is signed in.
        activity.newIntent(link("https://bike.x/login?token=no-such-token"))
        awaitTexts("Link expired")
        assertEquals(listOf("Link expired", "This booking link has expired.", "Go to booking", ""), texts())

        // u1 is given an active journey before signing in. A link for u2 is then refused, and u1
        // stays signed in.
        addActiveJourney()
        FirebaseStandIn.signIn("rider@example.com", "password123")
        AppRun.settle()
        activity.newIntent(link("https://bike.x/login?token=booking-token-u2"))
        AppRun.settle()
        awaitTexts("End your active rides first.")
        AppRun.click("OK")
        assertEquals("u1", signedInUid())
    }

    @Test
    fun paymentResultLink() {
        FirebaseStandIn.signIn("rider@example.com", "password123")
        val activity = AppRun.start()
        // A true result shows a dialog over the home screen, as the four texts asserted below
        // show.
        activity.newIntent(link("https://bike.x/payment?paymentInfoSuccess=true"))
        awaitTexts("Payment set up")
        assertEquals(listOf("Select a parking spot", "Payment set up", "Your payment method is ready.", "OK"), texts())
        AppRun.click("OK")

        // "false", and a value that is neither true nor false, both lead home with no dialog.
        listOf("false", "maybe").forEach {
            clickFirst("profile")
            activity.newIntent(link("https://bike.x/payment?paymentInfoSuccess=$it"))
            awaitTexts("Select a parking spot")
            assertEquals(listOf("Select a parking spot"), texts())
        }

        // With only a monthly subscription there is no payment state: the link still leads home.
        FirebaseStandIn.setDocumentJson("subscriptionPlans/plan1/paymentConfigurations/c1", """{"paymentPeriod": "monthly"}""", merge = true)
        clickFirst("profile")
        activity.newIntent(link("https://bike.x/payment?paymentInfoSuccess=true"))
        awaitTexts("Select a parking spot")
        assertEquals(listOf("Select a parking spot"), texts())
    }
}
