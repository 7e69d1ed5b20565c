/*
 * Tests how a ride ends: the confirmation dialog, a charging step that has to happen while online
 * before the journey is deactivated, the receipt, and a damage question asked under the
 * MYHOTELBIKE variant. Setup and teardown go through the Ride object in this package. Each test
 * seeds journey j1 and an open lock, starts the app, and reaches the confirmation through endRide.
 * The assertions then read journeys/j1 and bikes/1234 from FirebaseStandIn.
 */
package bike.x.ride

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import bike.x.AppRun
import bike.x.shared.models.AppVariant
import bike.x.shared.navigation.HomeRoutingNavigator
import dev.gitlive.firebase.FirebaseStandIn
import com.google.firebase.firestore.DocumentReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RideFinishTest {

    @Before
    fun setUp() = Ride.setUp()

    @After
    fun tearDown() = Ride.tearDown()

    private fun endRide() {
        // Taps End ride only once the riding screen names the spot; before the spot state arrives
        // the button refuses to end the ride.
        Ride.waitFor("riding") { "Riding" in it && "End your ride at Tour Eiffel." in it }
        AppRun.click("End ride")
        Ride.showsText("Do you want to end your ride?")
        AppRun.click("Yes")
    }

    @Test
    fun theBikeIsChargedBeforeTheJourneyEndsThenTheReceiptShowsAndCloses() {
        // An idle charging status makes ending the ride wait for the charger.
        Ride.seedRidingJourney(chargingStatus = "idle")
        val lock = Ride.lock(closed = false)
        AppRun.start()
        endRide()
        Ride.showsText("Put the bike in the charging station.")

        // Offline, the charger starting does not end the journey.
        Ride.setOnline(false)
        FirebaseStandIn.setDocument("bikes/1234", mapOf("chargingStatus" to "charging"), merge = true)
        Ride.showsText("You need internet to end your ride.")
        AppRun.click("OK")
        assertEquals(true, Ride.journey()!!["active"])

        Ride.setOnline(true)
        // The document already says charging, so it is set back to idle and settled first; the
        // next write is then a real change from idle to charging, made while online.
        FirebaseStandIn.setDocument("bikes/1234", mapOf("chargingStatus" to "idle"), merge = true)
        AppRun.settle()
        FirebaseStandIn.setDocument("bikes/1234", mapOf("chargingStatus" to "charging"), merge = true)
        // The receipt, once its bike, duration, spot and price have loaded
        Ride.waitFor("receipt") { it.containsAll(listOf("Thanks for riding.", "1234", "Ended", "DURATION", "Tour Eiffel")) && it.any { t -> t.startsWith("€") } }
        assertEquals(false, Ride.journey()!!["active"])
        // The lock was seeded open and must be closed by the time the journey is inactive.
        assertTrue(lock.isClosed)

        AppRun.click("Close")
        Ride.waitFor("receipt closed") { "Thanks for riding." !in it && "1234" !in it }
        // Closing the receipt returns the home navigator to its root route.
        assertEquals(HomeRoutingNavigator.RoutingState.Root, GlobalContext.get().get<HomeRoutingNavigator>().routingState.value)
    }

    /** MYHOTELBIKE asks about damage when a ride ends (the build's variant does not). */
    private fun startAsHotelBikeVariant() {
        // Replaces the AppVariant binding in the running Koin context before AppRun.start, so the
        // app starts as MYHOTELBIKE.
        loadKoinModules(module { single<AppVariant> { AppVariant.MYHOTELBIKE } })
        // Merges a myhotelbike merchant and type into plan1; merge keeps plan1's other fields.
        FirebaseStandIn.setDocument("subscriptionPlans/plan1", mapOf("merchant" to "myhotelbike", "type" to "myhotelbike"), merge = true)
        Ride.seedRidingJourney()
        Ride.lock(closed = false)
        AppRun.start()
        endRide()
        Ride.showsText("Is the bike damaged?")
    }

    @Test
    fun aDamagedBikeIsReportedWithItsDefectAndLeftBrokenAtTheSpot() {
        startAsHotelBikeVariant()
        AppRun.click("Yes")
        Ride.showsText("Describe the damage")
        // The screen puts the cursor in the defect field
        assertEquals(true, AppRun.nodes().single { it.config.getOrNull(SemanticsActions.SetText) != null }.config.getOrNull(SemanticsProperties.Focused))
        AppRun.type("Flat tyre")
        AppRun.click("Send")
        Ride.showsText("Park at the hotel")
        AppRun.click("Close")
        Ride.waitUntil("journey finished") { Ride.journey()!!["active"] == false }
        val bike = FirebaseStandIn.document("bikes/1234")!!
        // A damaged bike is marked Broken with its defect, keeps ps1 only as its last spot, and
        // has no current parkingSpot.
        assertEquals("Broken", bike["status"])
        assertEquals("Flat tyre", bike["defect"])
        assertEquals("parkingSpots/ps1", (bike["lastParkingSpot"] as DocumentReference).path)
        assertNull(bike["parkingSpot"])
    }

    @Test
    fun anUndamagedBikeEndsTheJourneyAsUsual() {
        startAsHotelBikeVariant()
        AppRun.click("No")
        Ride.waitUntil("journey finished") { Ride.journey()!!["active"] == false }
        val bike = FirebaseStandIn.document("bikes/1234")!!
        // Without damage the bike is Available, parked at ps1, and gets no defect field at all.
        assertEquals("Available", bike["status"])
        assertEquals("parkingSpots/ps1", (bike["parkingSpot"] as DocumentReference).path)
        assertFalse(bike.containsKey("defect"))
    }
}
