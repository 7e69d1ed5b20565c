/*
 * Ride holds the setup shared by the ride tests: the bikex.location system property places the
 * device, shorter SimulatedBluetooth delays speed up the lock, and a rider is signed in. Tests
 * seed bikes and journey j1, add the simulated lock, then call AppRun.start, so the seed and the
 * lock are in place before the app reads them. They drive the screen by its texts, polling with
 * waitFor until a condition holds or 20 seconds pass. setOnline switches Robolectric's
 * connectivity and waits until NetworkMonitoring agrees, and moveTo changes the position and waits
 * for the spot state.
 */
package bike.x.ride

import android.net.ConnectivityManager
import android.provider.Settings
import bike.x.AppRun
import bike.x.map.Screen
import bike.x.shared.service.GeoParkingSpotService
import bike.x.shared.service.ParkingSpotState
import bike.x.shared.service.monitoring.NetworkMonitoring
import com.splendo.kaluga.bluetooth.SimulatedAxaLock
import com.splendo.kaluga.bluetooth.SimulatedBluetooth
import dev.gitlive.firebase.FirebaseStandIn
import com.google.firebase.firestore.DocumentReference
import dev.gitlive.firebase.firestore.GeoPoint
import kotlinx.coroutines.flow.SharedFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/** The rider inside spot ps1 (or outside it), signed in, with the seed's lock l1 in Bluetooth range. */
internal object Ride {
    /**
     * The same point as the seeded journey's status update; OUTSIDE later shows up as
     * GeoPoint(48.86, 2.297) in a paused status update.
     */
    const val INSIDE = "48.85818,2.29466"
    const val OUTSIDE = "48.86000,2.29700"
    /**
     * The identifier under which lock registers the simulated lock.
     */
    private const val SEED_LOCK = "AXA:ABC123"

    fun setUp(location: String = INSIDE) {
        System.setProperty("bikex.location", location)
        AppRun.deviceReady()
        // A device with animations off: the lock animation would otherwise keep the main looper busy.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // The app's timers run on the main looper, which the tests advance faster than real time.
        SimulatedBluetooth.actuationDelayMs = 20
        // tearDown sets these back to 200, 50 and 300 ms.
        SimulatedBluetooth.linkDelayMs = 10
        SimulatedBluetooth.userDelayMs = 50
        FirebaseStandIn.signIn("rider@example.com", "password123")
    }

    fun tearDown() {
        // Stops the app before resetting Bluetooth, so the app does not keep using locks that
        // reset removes.
        AppRun.stop()
        SimulatedBluetooth.reset()
        SimulatedBluetooth.actuationDelayMs = 200
        SimulatedBluetooth.linkDelayMs = 50
        SimulatedBluetooth.userDelayMs = 300
        System.clearProperty("bikex.location")
    }

    /**
     * Each call registers the same identifier with the two pass keys and the eKey; closed chooses
     * the lock's starting state.
     */
    fun lock(closed: Boolean = true): SimulatedAxaLock =
        SimulatedBluetooth.addLock(SEED_LOCK, closed, passKeys = listOf("p0", "p1"), eKey = "c0-c1-c2")

    /** Journey j1 riding bike 1234 since it left ps1 five minutes ago (the lock is open). */
    fun seedRidingJourney(chargingStatus: String? = null) {
        // When chargingStatus is null its field is left out entirely; with idle the JSON gains
        // "chargingStatus": "idle", before active.
        FirebaseStandIn.setDocumentJson(
            "bikes/1234",
            """{"lock": {"${'$'}ref": "locks/l1"}, "pool": {"${'$'}ref": "pools/p1"}, "status": "Available", "type": "standard",
               "batteryPercentage": 80, ${chargingStatus?.let { "\"chargingStatus\": \"$it\"," } ?: ""} "active": true}""",
        )
        FirebaseStandIn.setDocumentJson(
            "journeys/j1",
            """{"merchant": "ecox", "bike": {"${'$'}ref": "bikes/1234"}, "user": {"${'$'}ref": "users/u1"},
               "subscription": {"${'$'}ref": "users/u1/subscriptions/s1"}, "start": {"${'$'}ref": "parkingSpots/ps1"},
               "statusUpdates": [{"location": {"${'$'}geo": [48.85818, 2.29466]}, "status": "Active", "timestampLocal": {"${'$'}time": "now-5m"}}],
               "active": true, "creationTimestamp": {"${'$'}time": "now-5m"}, "activationTimestamp": {"${'$'}time": "now-5m"}}""",
        )
    }

    /** Polls the screen until [condition] holds; fails with what it shows otherwise. */
    fun waitFor(what: String, timeoutMs: Long = 20_000, condition: (List<String>) -> Boolean): List<String> {
        // The deadline is wall-clock time, while settle(3) advances the app each round; the
        // condition is checked before the deadline, so it gets at least one try.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            AppRun.settle(3)
            val texts = AppRun.texts()
            if (condition(texts)) return texts
            // The error lists every text on screen, to show what the app displayed instead.
            if (System.currentTimeMillis() > end) throw AssertionError("$what: not shown among $texts")
        }
    }

    /**
     * The condition ignores the texts, but a timeout still reports them.
     */
    fun waitUntil(what: String, timeoutMs: Long = 20_000, condition: () -> Boolean) = waitFor(what, timeoutMs) { condition() }

    fun showsText(text: String) = waitFor(text) { text in it }

    /** Walks to [location] and waits until the app knows whether it is inside a spot. */
    fun moveTo(location: String) {
        System.setProperty("bikex.location", location)
        val geo = GlobalContext.get().get<GeoParkingSpotService>()
        waitUntil("location $location") {
            // Reads the last replayed spot state; with no emission yet it is null, which counts as
            // out of range and so satisfies only a non-INSIDE location.
            val state = (geo.parkingSpotState as SharedFlow<ParkingSpotState>).replayCache.lastOrNull()
            (state is ParkingSpotState.ParkingSpotInRange) == (location == INSIDE)
        }
    }

    /**
     * The network info taken away by going offline, kept so going online can restore it.
     */
    private var offlineFrom: android.net.NetworkInfo? = null

    fun setOnline(online: Boolean) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val shadow = shadowOf(manager)
        // Keeps the earlier value when the manager reports no active network, so going offline
        // twice does not lose it.
        if (!online) offlineFrom = manager?.activeNetworkInfo ?: offlineFrom
        shadow.setActiveNetworkInfo(if (online) offlineFrom else null)
        // Iterates a copy of the callbacks, each told that network 0 was lost, so the app re-reads
        // connectivity in both directions.
        shadow.networkCallbacks.toList().forEach { it.onLost(ShadowNetwork.newInstance(0)) }
        // Returns only once the app's monitor agrees, so the taps that follow see the new state.
        waitUntil("online $online") { GlobalContext.get().get<NetworkMonitoring>().isConnected() == online }
    }

    fun journey(id: String = "j1") = FirebaseStandIn.document("journeys/$id")

    @Suppress("UNCHECKED_CAST")
    fun statusUpdates(journey: Map<String, Any?>?) = journey?.get("statusUpdates") as List<Map<String, Any?>>
}

@RunWith(RobolectricTestRunner::class)
class RideJourneyTest {

    @Before
    fun setUp() = Ride.setUp()

    @After
    fun tearDown() = Ride.tearDown()

    @Test
    fun startsAJourneyOnTheTypedBikeAndUnlocksIt() {
        // The rider reserved a standard bike at ps1 earlier; starting the ride uses that reservation.
        Screen.addReservation("r1")
        val lock = Ride.lock()
        AppRun.start()
        Screen.openSpot()
        AppRun.clickUntil("Select", "Select a bike to start.")
        AppRun.type("1234")
        // Waits for €1.00 as the sign that the bike's prices have loaded, then checks the
        // remaining price and battery texts.
        val selected = Ride.waitFor("prices") { "€1.00" in it }
        assertTrue(selected.containsAll(listOf("Standard bike", "80%", "per minute", "€0.25", "€12.00")))

        AppRun.click("Connect")
        Ride.waitFor("riding") { "Riding" in it && "1 active ride" in it }
        // single() requires that exactly one journey was created.
        val (id, journey) = FirebaseStandIn.documents("journeys").entries.single()
        assertEquals(true, journey["active"])
        assertEquals("bikes/1234", (journey["bike"] as DocumentReference).path)
        assertEquals("parkingSpots/ps1", (journey["start"] as DocumentReference).path)
        assertEquals("reservations/r1", (journey["reservation"] as DocumentReference).path)
        assertEquals(listOf("Active"), Ride.statusUpdates(journey).map { it["status"] })
        // Starting the ride uses up the reservation and takes the bike off its spot.
        assertEquals(false, FirebaseStandIn.document("reservations/r1")!!["active"])
        assertNull(FirebaseStandIn.document("bikes/1234")!!["parkingSpot"])
        assertTrue(id.isNotEmpty() && lock.isConnected && !lock.isClosed)
    }

    @Test
    fun aBikeThatCannotBeTakenHereIsNotAvailableAndOfflineNothingStarts() {
        // Three bikes that cannot start here: 9999 has no document, 2222 is Broken, and 3333
        // belongs to pool p2 rather than p1; each must show Bike not available.
        FirebaseStandIn.setDocumentJson("pools/p2", """{"name": "Elsewhere", "active": true}""")
        FirebaseStandIn.setDocumentJson(
            "bikes/2222",
            """{"lock": {"${'$'}ref": "locks/l1"}, "parkingSpot": {"${'$'}ref": "parkingSpots/ps1"}, "pool": {"${'$'}ref": "pools/p1"}, "status": "Broken", "type": "standard", "active": true}""",
        )
        FirebaseStandIn.setDocumentJson(
            "bikes/3333",
            """{"lock": {"${'$'}ref": "locks/l1"}, "parkingSpot": {"${'$'}ref": "parkingSpots/ps1"}, "pool": {"${'$'}ref": "pools/p2"}, "status": "Available", "type": "standard", "active": true}""",
        )
        Ride.lock()
        AppRun.start()
        Screen.openSpot()
        AppRun.clickUntil("Select", "Select a bike to start.")
        for (number in listOf("9999", "2222", "3333")) {
            AppRun.type(number)
            val texts = Ride.waitFor("not available for $number") { "Bike not available" in it }
            assertTrue(texts.containsAll(listOf("This bike cannot be used right now.", "Choose another bike.")))
        }
        AppRun.type("1234")
        Ride.waitFor("bike 1234") { "Standard bike" in it && "Bike not available" !in it }
        // The bike is valid, so only the lost connection keeps Connect from creating a journey.
        Ride.setOnline(false)
        AppRun.click("Connect")
        Ride.showsText("You need internet to start a ride.")
        assertTrue(FirebaseStandIn.documents("journeys").isEmpty())
    }

    @Test
    fun pausesWithInstructionsUntilTheLockIsClosedAndResumes() {
        Ride.setUp(Ride.OUTSIDE)
        Ride.seedRidingJourney()
        val lock = Ride.lock(closed = false)
        // The simulated rider does not close the lock by itself; pushRing closes it at the point
        // the test chooses.
        lock.userCloses = false
        AppRun.start()
        Ride.waitFor("riding") { "Riding" in it && "The bike is unlocked." in it }

        AppRun.click("Pause")
        Ride.waitFor("locking instructions") { "Close the lock." in it && "Lock bike 1234" in it }
        lock.pushRing()
        Ride.waitFor("paused") { "Paused" in it && "Unlock" in it }
        val paused = Ride.statusUpdates(Ride.journey()).last()
        assertEquals("Paused", paused["status"])
        // The pause is recorded at the OUTSIDE position.
        assertEquals(GeoPoint(48.86, 2.297), paused["location"])
        assertTrue(lock.isClosed)

        AppRun.click("Unlock")
        Ride.waitFor("riding again") { "Riding" in it && "Pause" in it }
        assertEquals(listOf("Active", "Paused", "Active"), Ride.statusUpdates(Ride.journey()).map { it["status"] })
        assertFalse(lock.isClosed)

        // Inside a spot this variant does not pause; the dialog says so and the lock stays open.
        Ride.moveTo(Ride.INSIDE)
        Ride.showsText("End your ride at Tour Eiffel.")
        // Gives the buttons time to be rebuilt from the new spot state before Pause is tapped.
        AppRun.settle(10)
        AppRun.click("Pause")
        Ride.showsText("You cannot pause your ride here.")
        assertFalse(lock.isClosed)
    }

    @Test
    fun endsTheJourneyOnlyInsideASpotWithTheBikeUnlocked() {
        Ride.setUp(Ride.OUTSIDE)
        Ride.seedRidingJourney()
        val lock = Ride.lock(closed = false)
        AppRun.start()
        Ride.waitFor("riding") { "Riding" in it && "The bike is unlocked." in it }
        AppRun.click("End ride")
        Ride.showsText("Go to a parking spot to end your ride.")
        AppRun.click("OK")

        Ride.moveTo(Ride.INSIDE)
        // The buttons are rebuilt from the new spot state a moment after the bottom text; until then End ride refuses.
        var attempts = 0
        while (true) {
            Ride.waitFor("no dialog") { "Cannot end ride here" !in it }
            AppRun.click("End ride")
            val texts = Ride.waitFor("an answer to End ride") { "Do you want to end your ride?" in it || "Cannot end ride here" in it }
            if ("Do you want to end your ride?" in texts) break
            // Fails after ten refusals, so a spot state that never arrives cannot loop forever.
            assertTrue("End ride still refused inside the spot", ++attempts < 10)
            AppRun.click("OK")
        }
        AppRun.click("Yes")
        Ride.waitUntil("journey finished") { Ride.journey()!!["active"] == false }
        val journey = Ride.journey()!!
        assertEquals("parkingSpots/ps1", (journey["end"] as DocumentReference).path)
        assertEquals("Finished", Ride.statusUpdates(journey).last()["status"])
        assertEquals("parkingSpots/ps1", (FirebaseStandIn.document("bikes/1234")!!["parkingSpot"] as DocumentReference).path)
        // Ending the ride leaves the lock closed with its chain plugged in, and the app then drops
        // the Bluetooth link.
        assertTrue(lock.isClosed && lock.chainPluggedIn)
        Ride.waitUntil("lock disconnected") { !lock.isConnected }
    }

    @Test
    fun aPausedJourneyMustBeUnlockedBeforeItEnds() {
        Ride.seedRidingJourney()
        // A lock that starts closed makes the app show the journey as Paused.
        Ride.lock(closed = true)
        AppRun.start()
        Ride.waitFor("paused") { "Paused" in it && "Unlock" in it }
        AppRun.click("End ride")
        Ride.showsText("Unlock the bike before you continue.")
        assertEquals(true, Ride.journey()!!["active"])
    }

    @Test
    fun aJourneyBeforeTheBookingStartsShowsTheUnlockedText() {
        // The booker's booking starts in an hour, while their journey is already on its way
        FirebaseStandIn.setDocumentJson("users/u2/subscriptions/s2", """{"bikeTracks": [{"startTimestamp": {"${'$'}time": "now+1h"},
            "endTimestamp": {"${'$'}time": "now+5h"}, "maxAllowed": 2, "types": ["standard"], "active": true}]}""", merge = true)
        Ride.seedRidingJourney()
        // Moves j1 onto u2 and s2, the subscription whose booking starts in an hour.
        FirebaseStandIn.setDocumentJson("journeys/j1", """{"user": {"${'$'}ref": "users/u2"}, "subscription": {"${'$'}ref": "users/u2/subscriptions/s2"}}""", merge = true)
        FirebaseStandIn.signIn("booker@example.com", "password123")
        Ride.lock(closed = false)
        AppRun.start()
        Ride.showsText("The bike is unlocked.")
    }

    @Test
    fun findsTheBikeWhenItsLockIsOutOfRange() {
        Ride.seedRidingJourney()
        // No simulated lock is added, so the bike's lock is out of range.
        AppRun.start()
        Ride.waitFor("disconnected") { "Show bike" in it && "Walk to your bike." in it }
        AppRun.click("Walk to your bike.")
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The map query uses the journey's last recorded position and labels it with the bike
        // number.
        assertEquals("geo:0,0?q=48.85818,2.29466(1234)", intent.data.toString())
        assertEquals("com.google.android.apps.maps", intent.`package`)
    }
}
