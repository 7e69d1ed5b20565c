package bike.x.map

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import bike.x.AppRun
import bike.x.shared.service.monitoring.PermissionsService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import bike.x.shared.models.AppPermission
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.service.monitoring.LocationService
import bike.x.shared.navigation.ParkingSpotRoutingNavigator
import bike.x.shared.viewModels.map.MapViewModel
import bike.x.ui.MainActivity
import com.splendo.kaluga.location.Location
import dev.gitlive.firebase.FirebaseStandIn
import dev.gitlive.firebase.firestore.GeoPoint
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** Screen helpers for what AppRun can't reach by text: icon buttons without a label, enabled state. */
internal object Screen {
    private fun SemanticsNode.label(): String? =
        config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }
            ?: config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString()

    private fun SemanticsNode.shows(text: String) = label()?.contains(text) == true

    /** The [nth] clickable element without a label after the first element labelled [text]. */
    private fun iconAfter(text: String, nth: Int): SemanticsNode {
        val all = AppRun.nodes()
        val from = all.indexOfFirst { it.label() == text }
        check(from >= 0) { "nothing shows \"$text\" among ${AppRun.texts()}" }
        return all.drop(from + 1).filter { it.label() == null && it.config.getOrNull(SemanticsActions.OnClick) != null }[nth]
    }

    fun clickIconAfter(text: String, nth: Int = 0) {
        iconAfter(text, nth).config[SemanticsActions.OnClick].action?.invoke()
        AppRun.settle()
    }

    fun isIconEnabledAfter(text: String, nth: Int = 0) = iconAfter(text, nth).config.getOrNull(SemanticsProperties.Disabled) == null

    /** Whether the clickable element that shows [text] is enabled. */
    fun isEnabled(text: String): Boolean = AppRun.nodes().last { it.shows(text) && it.config.getOrNull(SemanticsActions.OnClick) != null }
        .config.getOrNull(SemanticsProperties.Disabled) == null

    fun startedIntent(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Starts MainActivity with [email] signed in (Robolectric makes the Application before the test runs). */
    fun startSignedIn(email: String? = "rider@example.com", location: String? = OUTSIDE, ready: Boolean = true) {
        location?.let { System.setProperty("bikex.location", it) }
        // Frames wait for the clock, so an endless animation (a spinner) can't keep the looper busy forever
        ShadowChoreographer.setPaused(true)
        if (ready) AppRun.deviceReady()
        email?.let { FirebaseStandIn.signIn(it, "password123") }
        activity = AppRun.start()
    }

    var activity: ActivityController<MainActivity>? = null
        private set

    /** Lets the app run until [condition] holds (the stand-ins work on other threads), at most about 15 s. */
    fun waitFor(condition: () -> Boolean): Boolean {
        repeat(100) {
            if (condition()) return true
            AppRun.settle(3)
        }
        return condition()
    }

    /** Lets the app run until the screen shows all of [texts]; returns what it shows. */
    fun waitForTexts(vararg texts: String): List<String> {
        waitFor { AppRun.texts().containsAll(texts.toList()) }
        return AppRun.texts()
    }

    /** Writes and lets the app's routing follow the change. */
    fun write(block: () -> Unit) {
        block()
        AppRun.settle()
    }

    /** About 200 m from the spot "Tour Eiffel". */
    const val OUTSIDE = "48.8600,2.2950"

    val navigator: HomeRoutingNavigator get() = GlobalContext.get().get()

    /** Opens the spot's card, once the app's own routing has followed the latest writes. */
    fun openSpot(id: String = "ps1", address: String = "Champ de Mars") {
        AppRun.settle()
        navigator.navigate(HomeRoutingNavigator.RoutingState.ParkingSpot(id, ParkingSpotRoutingNavigator.RoutingState.Root))
        // The card shows, and its action button has loaded.
        waitFor { AppRun.texts().let { address in it && "Please wait…" !in it } }
    }

    /** Clicks the first clickable element that shows [text]. */
    fun clickFirst(text: String) {
        AppRun.nodes().first { it.shows(text) && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action?.invoke()
        AppRun.settle()
    }

    fun ref(path: String) = """{"${'$'}ref": "$path"}"""

    fun addBike(id: String, type: String = "standard", spot: String? = "parkingSpots/ps1") =
        FirebaseStandIn.setDocumentJson("bikes/$id", """{${spot?.let { "\"parkingSpot\": ${ref(it)}," } ?: ""} "pool": ${ref("pools/p1")}, "lock": ${ref("locks/l1")}, "status": "Available", "type": "$type", "active": true}""")

    fun addReservation(id: String, user: String = "u1", spot: String = "ps1", type: String = "standard") =
        FirebaseStandIn.setDocumentJson("reservations/$id", """{"parkingSpot": ${ref("parkingSpots/$spot")}, "user": ${ref("users/$user")}, "subscription": ${ref("users/$user/subscriptions/s1")},
            "bikeType": "$type", "active": true, "activationTimestamp": {"${'$'}time": "now-5m"}}""")

    /** An active journey of the rider on bike [bike], last seen at 48.857,2.295 (its lock is out of Bluetooth range). */
    fun addJourney(bike: String = "2222") {
        addBike(bike, spot = null)
        FirebaseStandIn.setDocumentJson("journeys/j1", """{"bike": ${ref("bikes/$bike")}, "user": ${ref("users/u1")}, "merchant": "ecox", "active": true, "start": ${ref("parkingSpots/ps1")},
            "subscription": ${ref("users/u1/subscriptions/s1")}, "activationTimestamp": {"${'$'}time": "now-10m"},
            "statusUpdates": [{"location": {"${'$'}geo": [48.857, 2.295]}, "status": "Paused", "timestampLocal": {"${'$'}time": "now-5m"}}]}""")
    }

    /** AppRun.stop ends the activity and lets its last frame run. */
    fun stop() {
        activity = null
        System.clearProperty("bikex.location")
        AppRun.stop()
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class MapJobsTest {

    @After
    fun stop() = Screen.stop()

    private fun MapViewModel.markers() = parkingSpotMarkers.stateFlow.value.map { it.tag to it.title }

    @Test
    fun markersShowFreeBikesAndJourneyBikesAndTheMarkerHandlerOpensTheSpotCard() {
        Screen.startSignedIn()
        val map = MapViewModel(Screen.navigator)
        assertTrue(Screen.waitFor { map.markers() == listOf("ps1" to "1") })

        // Someone's reservation, a cargo bike the rider's plan doesn't cover, two more standard bikes, the rider's journey
        Screen.addReservation("r9", user = "u2")
        Screen.addBike("9999", type = "cargo")
        Screen.addBike("5678")
        Screen.addBike("5679")
        Screen.addJourney("2222")
        Screen.waitFor { map.bikeMarkers.stateFlow.value.isNotEmpty() && map.markers() == listOf("ps1" to "2") }
        AppRun.settle()
        assertEquals(listOf("ps1" to "2"), map.markers())
        assertEquals(listOf("2222" to GeoPoint(48.857, 2.295)), map.bikeMarkers.stateFlow.value.map { it.tag to it.coordinates })

        // The map's marker click opens the card of the spot; its address opens the directions
        map.onParkingSpotSelected("ps1")
        val card = listOf("Tour Eiffel", "Champ de Mars", "204m", "Dock A", "Reserve", "2 bikes available")
        val texts = Screen.waitForTexts(*card.toTypedArray())
        assertTrue(texts.toString(), texts.containsAll(card))
        AppRun.click("Champ de Mars")
        assertEquals("geo:0,0?q=48.85818,2.29466(Tour Eiffel)", Screen.startedIntent()?.data.toString())

        // A spot without a document still opens its card
        map.onParkingSpotSelected("gone")
        assertTrue(Screen.waitFor { (Screen.navigator.routingState.value as? HomeRoutingNavigator.RoutingState.ParkingSpot)?.parkingSpotId == "gone" })
    }

    @Test
    fun locateMeFramesTheUserAndTheNearestSpotOrAsksForLocationPermission() {
        Screen.startSignedIn(ready = false)
        Screen.navigator.navigate(HomeRoutingNavigator.RoutingState.Root)
        AppRun.settle()
        AppRun.click("profile") // the toolbar's last button: locate me
        assertEquals(HomeRoutingNavigator.RoutingState.PermissionsRequest(listOf(AppPermission.LOCATION)), Screen.navigator.routingState.value)
        assertTrue(AppRun.texts().contains("Allow location"))

        AppRun.deviceReady()
        // Once the app has seen the permission granted, the location is known.
        var granted = false
        val watch = MainScope().launch { GlobalContext.get().get<PermissionsService>().locationPermissionGranted.collect { granted = it } }
        assertTrue(Screen.waitFor { granted })
        watch.cancel()
        assertTrue(Screen.waitFor { GlobalContext.get().get<LocationService>().currentLocation.value is Location.KnownLocation })
        val map = MapViewModel(Screen.navigator)
        map.adjustMapZoomAndCenter()
        assertTrue(Screen.waitFor { map.mapRegion.stateFlow.value.center.latitude > 48.8582 })
        assertEquals(48.85909, map.mapRegion.stateFlow.value.center.latitude, 1e-6)
        assertEquals(2.29483, map.mapRegion.stateFlow.value.center.longitude, 1e-6)
    }

    @Test
    fun theActivityBannerRowsLeadToTheReservationsSpotAndTheJourney() {
        Screen.startSignedIn()
        Screen.addReservation("r1")
        Screen.addJourney()
        Screen.waitForTexts("1 active ride", "1 reservation", "Tour Eiffel")
        Screen.navigator.navigate(HomeRoutingNavigator.RoutingState.Root)
        AppRun.settle()

        AppRun.click("Tour Eiffel")
        assertEquals("ps1", (Screen.navigator.routingState.value as HomeRoutingNavigator.RoutingState.ParkingSpot).parkingSpotId)
        assertTrue(Screen.waitForTexts("Champ de Mars").contains("Champ de Mars"))
        AppRun.click("1 active ride")
        assertEquals(HomeRoutingNavigator.RoutingState.ActiveJourney, Screen.navigator.routingState.value)
    }

    @Test
    fun signedOutTheSpotActionLeadsToSelectAccount() {
        Screen.startSignedIn(email = null)
        Screen.openSpot()
        AppRun.click("Reserve")
        assertEquals(HomeRoutingNavigator.RoutingState.SelectAccount, Screen.navigator.routingState.value)
    }
}
