/*
 * Robolectric tests of work the app does without a tap: creating a subscription for a signed-in
 * rider who has none, and detecting parking spots with and without beacons. Tests seed
 * FirebaseStandIn and SimulatedBluetooth and start the app through AppRun. They then take services
 * and view models from Koin's GlobalContext and collect their flows into local variables in
 * HomeViewModel's coroutine scope, checking them after AppRun.settle. BeaconsOn replaces the
 * build's BeaconsService in the one test that needs beacon monitoring to work.
 */
package bike.x.background

import bike.x.AppRun
import bike.x.profile.tapSwitchLeftOf
import bike.x.profile.waitFor
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.navigation.HomeRoutingNavigator.RoutingState
import bike.x.shared.navigation.ParkingSpotRoutingNavigator
import bike.x.shared.service.BeaconsService
import bike.x.shared.service.GeoParkingSpotService
import bike.x.shared.service.ParkingSpotState
import bike.x.shared.viewModels.home.variants.HomeViewModel
import bike.x.shared.viewModels.home.variants.applyBeaconsState
import com.google.firebase.firestore.DocumentReference as NativeDocumentReference
import com.splendo.kaluga.bluetooth.SimulatedBluetooth
import com.splendo.kaluga.bluetooth.beacons.Beacons
import dev.gitlive.firebase.FirebaseStandIn
import dev.gitlive.firebase.firestore.GeoPoint
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackgroundTest {

    @After
    fun stop() {
        // AppRun.stop cancels the app's scopes and stops Koin first. Then the Bluetooth simulator
        // is reset and bikex.location cleared; that property is JVM-wide and would otherwise carry
        // into later tests.
        AppRun.stop()
        SimulatedBluetooth.reset()
        System.clearProperty("bikex.location")
    }

    /**
     * Returns the rider's subscriptions as a map from document id to fields; keys and values are
     * both checked below.
     */
    private fun subscriptions() = FirebaseStandIn.documents("users/u3/subscriptions")

    @Test
    fun riderWithoutSubscriptionGetsOneThatIsKeptAndLeadsHome() {
        // A new rider, without subscriptions.
        FirebaseStandIn.addAccount("new@example.com", "password123", uid = "u3", emailVerified = true)
        // The user document exists, but no subscriptions collection does, so the app has to create
        // one.
        FirebaseStandIn.setDocumentJson("users/u3", """{"email":"new@example.com","phoneNumber":null,"language":"en","merchants":["ecox"],"active":true}""")
        FirebaseStandIn.signIn("new@example.com", "password123")
        AppRun.deviceReady()
        AppRun.start()
        waitFor("Terms and conditions")
        // Polls at most 20 times, settling 5 rounds each, while the list is still empty. It does
        // not fail on its own: single() below fails if none, or more than one, was created.
        repeat(20) { if (subscriptions().isEmpty()) AppRun.settle(5) }
        val created = subscriptions()
        created.values.single().let {
            assertEquals("bike.x.elocksbyecox", it["client"])
            assertEquals("subscriptionPlans/plan1", (it["subscriptionPlan"] as NativeDocumentReference).path)
            assertEquals(true, it["active"])
            assertTrue(it["selectedAtTimestamp"] != null)
        }
        // Later user updates find it: none is created again.
        FirebaseStandIn.setDocument("users/u3", mapOf("phoneNumber" to "+33 1 00 00 00 00"), merge = true)
        AppRun.settle()
        FirebaseStandIn.setDocument("users/u3", mapOf("phoneNumber" to "+33 1 00 00 00 01"), merge = true)
        AppRun.settle()
        assertEquals(created.keys, subscriptions().keys)
        // The rider accepts the terms on it, and the home follows.
        tapSwitchLeftOf("Terms and conditions\n")
        tapSwitchLeftOf("Privacy policy")
        AppRun.click("Continue")
        waitFor("Select a parking spot")
        // The acceptance is written to the created subscription itself.
        assertEquals(true, subscriptions().values.single()["acceptedTermsAndConditions"])
    }

    @Test
    fun riderWithValidSubscriptionGetsNoOther() {
        FirebaseStandIn.signIn("rider@example.com", "password123")
        AppRun.deviceReady()
        AppRun.start()
        waitFor("Select a parking spot")
        // u1 already has s1, so the key set must stay exactly that one id.
        assertEquals(setOf("s1"), FirebaseStandIn.documents("users/u1/subscriptions").keys)
    }

    /** The spot's beacon is [BEACON]; the rider stands two kilometres away, outside its geofence. */
    private fun spotWithBeaconAndRiderAway() {
        // arrivalRadius is 50, far below the rider's distance, so only a beacon could put the
        // rider inside ps1.
        FirebaseStandIn.setDocument(
            "parkingSpots/ps1",
            mapOf("location" to mapOf("arrivalRadius" to 50L, "beaconIds" to listOf(BEACON), "geopoint" to GeoPoint(48.85818, 2.29466))),
            merge = true,
        )
        // Set before AppRun.start, so the app reads this lat,lng position from the start.
        System.setProperty("bikex.location", "48.86,2.32")
    }

    @Test
    fun thisBuildIgnoresBeacons() {
        spotWithBeaconAndRiderAway()
        // The spot's beacon is already present before the app starts.
        SimulatedBluetooth.setBeacons(BEACON)
        FirebaseStandIn.signIn("rider@example.com", "password123")
        AppRun.deviceReady()
        AppRun.start()
        val koin = GlobalContext.get()
        // ELOCKS_BY_ECOX does not use beacons: the parking-spot state starts no monitoring, and a beacon of the spot puts no one inside.
        koin.get<HomeRoutingNavigator>().navigate(RoutingState.ParkingSpot("ps1", ParkingSpotRoutingNavigator.RoutingState.Root))
        // Stays null until the flow first emits, so the assertEquals(false) below also requires
        // that an emission came.
        var inside: Boolean? = null
        // Collects in the home view model's scope into the local var; settle gives it time to
        // receive values.
        koin.get<HomeViewModel>().coroutineScope.launch { koin.get<GeoParkingSpotService>().isInside("ps1").collect { inside = it } }
        AppRun.settle()
        // Monitoring never started even though the beacon was present, and the rider, 2 km away,
        // is not inside.
        assertFalse(koin.get<Beacons>().isMonitoring().value)
        assertEquals(false, inside)
    }

    /** BeaconsServiceImpl over the beacon stand-in, less its variant check: no variant of this build uses beacons. */
    private class BeaconsOn(private val beacons: Beacons) : BeaconsService {
        /**
         * Turns each found beacon into its ID string, the same form as the spot's beaconIds.
         */
        override val foundBeacons: Flow<List<String>> = beacons.beacons.map { found -> found.map { it.beaconID.asString() } }
        override suspend fun isMonitoring(): StateFlow<Boolean> = beacons.isMonitoring()
        /**
         * start and stop return at once. The change in monitoring shows only after the main looper
         * runs, which AppRun.settle does.
         */
        override fun start() { kotlinx.coroutines.MainScope().launch { beacons.startMonitoring() } }
        override fun stop() { kotlinx.coroutines.MainScope().launch { beacons.stopMonitoring() } }
    }

    @Test
    fun beaconOfASpotPutsTheRiderInsideWhileMonitoring() {
        spotWithBeaconAndRiderAway()
        // Loaded before AppRun.start, so anything resolving BeaconsService from then on gets
        // BeaconsOn.
        loadKoinModules(module { single<BeaconsService> { BeaconsOn(get()) } })
        FirebaseStandIn.signIn("rider@example.com", "password123")
        AppRun.deviceReady()
        AppRun.start()
        val koin = GlobalContext.get()
        val geo = koin.get<GeoParkingSpotService>()
        val home = koin.get<HomeViewModel>()
        var state: ParkingSpotState? = null
        var inside: Boolean? = null
        home.coroutineScope.launch { geo.parkingSpotState.collect { state = it } }
        home.coroutineScope.launch { geo.isInside("ps1").collect { inside = it } }
        // The beacon appears while monitoring is off. It stays unseen, so the state below is still
        // NoParkingSpotInRange.
        SimulatedBluetooth.setBeacons(BEACON)
        AppRun.settle()
        assertEquals(ParkingSpotState.NoParkingSpotInRange, state)

        // The parking-spot state starts monitoring: the beacon puts the rider inside the spot.
        home.coroutineScope.launch { home.applyBeaconsState(false, RoutingState.ParkingSpot("ps1", ParkingSpotRoutingNavigator.RoutingState.Root), this) }
        AppRun.settle()
        assertTrue(koin.get<Beacons>().isMonitoring().value)
        // With monitoring on, the spot's beacon puts ps1 in range even though the rider is outside
        // its geofence.
        assertEquals("ps1", (state as? ParkingSpotState.ParkingSpotInRange)?.parkingSpot?.uid)
        assertEquals(true, inside)

        // Root stops it again.
        home.coroutineScope.launch { home.applyBeaconsState(true, RoutingState.Root, this) }
        AppRun.settle()
        // With monitoring off, the beacon no longer counts: the state returns to
        // NoParkingSpotInRange and the rider is no longer inside.
        assertFalse(koin.get<Beacons>().isMonitoring().value)
        assertEquals(ParkingSpotState.NoParkingSpotInRange, state)
        assertEquals(false, inside)
    }

    private companion object {
        /**
         * One string serves as both the spot's beaconIds entry and the simulated beacon, so the
         * two match as equal strings.
         */
        const val BEACON = "0102030405060708090a0b0c0d0e0f10"
    }
}
