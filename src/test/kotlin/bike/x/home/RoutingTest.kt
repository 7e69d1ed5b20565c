/*
 * Shared helpers for the start and gate screens, plus tests that the start routes by the loaded
 * data and that each HomeRoutingNavigator state renders its screen. Home.start pauses frames,
 * optionally readies the device, signs in, starts MainActivity and waits for one permission poll.
 * Tests then move between screens by calling the navigator fetched from Koin and check the texts
 * with assertShows.
 */
package bike.x.home

import android.Manifest
import bike.x.AppRun
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.navigation.HomeRoutingNavigator.RoutingState
import bike.x.shared.navigation.ParkingSpotRoutingNavigator
import bike.x.ui.MainActivity
import dev.gitlive.firebase.FirebaseStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** Test helpers for the start and prerequisite screens. */
internal object Home {
    /** Frames follow the clock, so settling ends on screens with endless animations (spinners). */
    fun start(email: String? = null, ready: Boolean = true): MainActivity {
        ShadowChoreographer.setPaused(true)
        // With ready = false, the device stays as the test set it, for the tests of the
        // prerequisite screens.
        if (ready) AppRun.deviceReady()
        email?.let { FirebaseStandIn.signIn(it, "password123") }
        // The routing follows the data as it loads: wait for it before navigating.
        return AppRun.start().get().also { settlePoll() }
    }

    /** Settles after the permissions' next check (once a second). */
    fun settlePoll() {
        // 1100 ms is longer than the one-second check period, so at least one check has run before
        // the settle.
        Thread.sleep(1100)
        AppRun.settle()
    }

    /**
     * Read from Koin on every access, so it is the navigator of the app currently running.
     */
    val navigator: HomeRoutingNavigator get() = GlobalContext.get().get()

    /**
     * The raw string emits a literal dollar sign, so ref("pools/p1") gives {"$ref": "pools/p1"}.
     */
    fun ref(path: String) = """{"${'$'}ref": "$path"}"""

    fun assertShows(vararg texts: String) {
        // Up to 30 rounds. Each round settles three times only while some text is still missing,
        // and becomes a no-op once all are shown.
        repeat(30) { if (!AppRun.texts().containsAll(texts.toList())) AppRun.settle(3) }
        val shown = AppRun.texts()
        // On failure, the message lists both the expected texts and what is shown.
        assertTrue("${texts.toList()} not all among $shown", shown.containsAll(texts.toList()))
    }
}

@RunWith(RobolectricTestRunner::class)
class RoutingTest {

    @After
    fun stop() {
        AppRun.stop()
    }

    @Test
    fun signedOutTheStartShowsHomeWithPublicSpots() {
        // Signed out, with the default data including spot ps1, the start goes straight to the
        // map.
        Home.start()
        assertEquals(listOf("Select a parking spot"), AppRun.texts())
    }

    @Test
    fun signedOutWithoutPublicSpotsTheStartShowsSelectAccount() {
        // Deleting ps1 leaves no spot for a signed-out rider, so the start routes to account
        // selection.
        FirebaseStandIn.deleteDocument("parkingSpots/ps1")
        Home.start()
        Home.assertShows("Log in", "Enter your email address.")
    }

    @Test
    fun eachRoutingStateShowsItsScreen() {
        Home.start("rider@example.com")
        Home.assertShows("Select a parking spot")
        // Navigates directly, bypassing the app's own routing, then waits until the state's texts
        // appear.
        fun show(state: RoutingState, vararg texts: String) {
            Home.navigator.navigate(state)
            AppRun.settle()
            Home.assertShows(*texts)
        }
        show(RoutingState.SelectAccount, "Log in", "Enter your email address.")
        show(RoutingState.Profile, "Profile", "Sign out")
        show(RoutingState.Redirect(RoutingState.Redirect.RedirectState.DeeplinkExpired), "Link expired", "This booking link has expired.")
        // All services are on, so the screen reached directly counts zero off.
        show(RoutingState.DisabledServices, "Permissions", "0 services are off")
        show(RoutingState.TermsAndConditionsRequest, "Terms and conditions", "Accept the terms and conditions to continue.")
        show(RoutingState.PendingPayment, "Payment pending", "Your payment is being processed.")
        show(RoutingState.ParkingSpot("ps1", ParkingSpotRoutingNavigator.RoutingState.Root), "Tour Eiffel", "Reserve")
        show(RoutingState.Booking, "Your booking")
        show(RoutingState.Root, "Select a parking spot")

        // A journey of the rider starts elsewhere: home shows it
        FirebaseStandIn.setDocumentJson("bikes/2222", """{"pool": ${Home.ref("pools/p1")}, "lock": ${Home.ref("locks/l1")}, "status": "In Use", "active": true}""")
        // The journey points to the bike written above, user u1, spot ps1 and the rider's
        // subscription. Written while the app runs, it shows up on the ActiveJourney screen as
        // bike 2222.
        FirebaseStandIn.setDocumentJson("journeys/j1", """{"bike": ${Home.ref("bikes/2222")}, "user": ${Home.ref("users/u1")}, "merchant": "ecox", "active": true,
            "start": ${Home.ref("parkingSpots/ps1")}, "subscription": ${Home.ref("users/u1/subscriptions/s1")}, "activationTimestamp": {"${'$'}time": "now-10m"}}""")
        show(RoutingState.ActiveJourney, "2222")

        // The rider takes back the Bluetooth permission only: the app asks for it
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // Only the two Bluetooth permissions are revoked. The next poll sends the app to the
        // permissions screen, which lists Bluetooth.
        Home.settlePoll()
        Home.assertShows("Permissions needed", "Bluetooth", "Allow Bluetooth")
    }
}
