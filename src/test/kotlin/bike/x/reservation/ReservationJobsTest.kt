/*
 * Drives the reservation screens under Robolectric and checks what lands in FirebaseStandIn's
 * reservations collection. Each test signs in, seeds bikes, spots or reservations through Screen,
 * opens a spot card and taps through it with AppRun. Screen updates and document writes arrive
 * after the taps, so the tests poll with waitFor and waitForTexts rather than asserting at once.
 * Screen.stop runs after each test.
 */
package bike.x.reservation

import bike.x.AppRun
import bike.x.map.Screen
import bike.x.shared.navigation.HomeRoutingNavigator
import dev.gitlive.firebase.FirebaseStandIn
import com.google.firebase.firestore.DocumentReference
import dev.gitlive.firebase.firestore.Timestamp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A fixed 360 by 800 dp screen with native graphics, so the tests measure and find texts in the
 * same layout each run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class ReservationJobsTest {

    @After
    fun stop() = Screen.stop()

    private fun reservations() = FirebaseStandIn.documents("reservations")

    /**
     * Yields null for anything that is not a DocumentReference, so a missing or differently typed
     * field fails assertEquals instead of throwing a cast exception.
     */
    private fun Any?.path() = (this as? DocumentReference)?.path

    @Test
    fun reserveBikesAtASpotThenCancelOne() {
        Screen.startSignedIn()
        Screen.addBike("5678")
        Screen.openSpot()
        // Two free bikes at the spot, which is also where the counter below must stop.
        Screen.waitForTexts("2 bikes available")
        AppRun.clickUntil("Reserve", "Reserve bikes")
        Screen.waitForTexts("Reserve bikes", "Standard bike", "0")
        assertFalse(Screen.isEnabled("Select bikes to reserve"))

        // The icon after the count raises it: 0 to 1, then 1 to 2, with the button label following
        // the count.
        Screen.clickIconAfter("0")
        Screen.waitForTexts("1", "Reserve 1 bike")
        Screen.clickIconAfter("1")
        Screen.waitForTexts("2", "Reserve 2 bikes")
        // At 2 the plus icon is disabled because both free bikes are taken by the selection.
        assertFalse("+ stops at the free bikes", Screen.isIconEnabledAfter("2"))
        AppRun.click("Reserve 2 bikes")

        assertTrue(Screen.waitFor { reservations().size == 2 })
        reservations().values.forEach {
            assertEquals("parkingSpots/ps1", it["parkingSpot"].path())
            assertEquals("users/u1", it["user"].path())
            assertEquals("users/u1/subscriptions/s1", it["subscription"].path())
            assertEquals(true, it["active"])
            assertTrue(it["activationTimestamp"] is Timestamp && it["creationTimestamp"] is Timestamp)
        }
        // The card lists them with their time left, and no bike is left to reserve
        Screen.waitForTexts("2 reservations", "No bikes available")
        // Accepts any time from 0:14:00 to 0:15:59, so a countdown that crosses a minute boundary
        // during the test still matches.
        val timeLeft = Regex("0:1[45]:\\d\\d")
        assertTrue(Screen.waitFor {
            // zipWithNext pairs each text with the one after it, so a title counts only when its
            // time follows directly: for Standard bike, 0:14:58, Standard bike, 0:14:57 the pairs
            // give a count of 2.
            AppRun.texts().zipWithNext().count { (title, time) -> title == "Standard bike" && time.matches(timeLeft) } == 2
        })

        // Cancels the first listed reservation; exactly one document must turn inactive and get a
        // deactivation timestamp, and Reserve returns because a bike is free again.
        Screen.clickIconAfter("Standard bike")
        assertTrue(Screen.waitFor { reservations().values.count { it["active"] == false } == 1 })
        assertTrue(reservations().values.single { it["active"] == false }["deactivationTimestamp"] is Timestamp)
        assertTrue(Screen.waitForTexts("1 reservation", "Reserve").contains("Reserve"))
    }

    @Test
    fun aTypeThePlanHasNoPaymentForIsNotReserved() {
        Screen.startSignedIn()
        Screen.addBike("7777", type = "e-bike")
        Screen.openSpot()
        AppRun.clickUntil("Reserve", "Reserve bikes")
        Screen.waitForTexts("E-bike", "0")
        // The rider's plan names e-bikes, but its payment configuration holds no data for them
        Screen.clickIconAfter("E-bike", 1)
        AppRun.click("Reserve 1 bike")
        // The sheet closing alone proves nothing, so the empty collection is checked as well.
        assertTrue(Screen.waitFor { "Reserve bikes" !in AppRun.texts() })
        assertTrue(reservations().isEmpty())
    }

    @Test
    fun aSpotCardListsItsOwnReservationsAfterAnotherSpotsCard() {
        Screen.startSignedIn()
        // A second active spot in the same pool p1, so the rider has reservations at two spots.
        FirebaseStandIn.setDocumentJson("parkingSpots/ps2", """{"name": "Trocadero", "address": "Place du Trocadero", "description": "Dock B", "merchant": "ecox", "public": true,
            "backToOne": false, "requiresBikeCharging": false, "pool": ${Screen.ref("pools/p1")}, "location": {"arrivalRadius": 50, "beaconIds": [], "geopoint": {"${'$'}geo": [48.8616, 2.2893]}}, "active": true}""")
        Screen.addReservation("rA", type = "e-bike")
        Screen.addReservation("rB", spot = "ps2")
        Screen.waitForTexts("2 reservations")
        Screen.openSpot()
        Screen.waitForTexts("E-bike")
        Screen.openSpot("ps2", "Place du Trocadero")
        val texts = Screen.waitForTexts("Standard bike")
        // Fails with the screen's texts if the e-bike reservation at the first spot leaks into
        // ps2's card.
        assertFalse(texts.toString(), "E-bike" in texts)

        Screen.clickIconAfter("Standard bike")
        // Cancelling on ps2's card deactivates rB only; rA stays active.
        assertTrue(Screen.waitFor { FirebaseStandIn.document("reservations/rB")!!["active"] == false })
        assertEquals(true, FirebaseStandIn.document("reservations/rA")!!["active"])
    }

    @Test
    fun plusStopsAtTheRidersRemainingAllowance() {
        // 3 bikes, the rider's reservation there and journey: 2 bikes free, 1 more journey or reservation allowed
        Screen.startSignedIn()
        Screen.addBike("5678")
        Screen.addBike("5679")
        Screen.addReservation("r1")
        Screen.addJourney()
        Screen.waitForTexts("1 active ride", "1 reservation")
        Screen.openSpot()
        AppRun.clickUntil("Reserve", "Reserve bikes")
        Screen.waitForTexts("Standard bike", "2 bikes available", "0")
        Screen.clickIconAfter("0")
        Screen.waitForTexts("Reserve 1 bike")
        // The plus icon stops at 1 although 2 bikes are free: the rider's allowance is the lower
        // limit here.
        assertFalse(Screen.isIconEnabledAfter("1"))
    }

    @Test
    fun theBookingRowLeadsABookingUserToTheBookingOverview() {
        Screen.startSignedIn("booker@example.com")
        Screen.waitForTexts("Booking started")
        // Returns to the root route and settles before the tap, so the click reaches the booking
        // row on the home screen.
        Screen.navigator.navigate(HomeRoutingNavigator.RoutingState.Root)
        AppRun.settle()
        AppRun.click("Booking started")
        val texts = Screen.waitForTexts("Your booking", "Your booking has started.")
        assertTrue(texts.toString(), texts.any { it.startsWith("Started ") } && texts.any { it.startsWith("Until ") })
        // The overview must show the text Standard bike exactly twice.
        assertEquals(2, texts.count { it == "Standard bike" })
    }
}
