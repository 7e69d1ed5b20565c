/*
 * Robolectric tests of the gate screens that stand between start and the home map: accepting the
 * terms, granting missing permissions, and turning on disabled services. Each test prepares device
 * or data state through FirebaseStandIn and Robolectric shadows, then starts the app with
 * Home.start. It acts only by clicking shown texts, reads the intents the app starts, and ends by
 * checking that the screen reaches "Select a parking spot". AppRun.stop runs after every test.
 */
package bike.x.home

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import bike.x.AppRun
import bike.x.profile.tapSwitchLeftOf
import dev.gitlive.firebase.FirebaseStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A fixed screen size keeps the layout the same each run, including the node bounds that
 * tapSwitchLeftOf turns into touch positions.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PrerequisitesTest {

    /**
     * A getter, so each use reads the Application Robolectric made for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        AppRun.stop()
    }

    /**
     * Joins all Text entries with the default ", " separator, so a node with texts A and B gives
     * "A, B". It is null when the node has no Text.
     */
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

    /**
     * Takes the last node in traversal order whose text matches exactly and throws if none does.
     * The node counts as enabled when it has no Disabled property.
     */
    private fun isEnabled(text: String) = AppRun.nodes().last { it.text() == text }.config.getOrNull(SemanticsProperties.Disabled) == null

    /**
     * nextStartedActivity takes the intent off Robolectric's queue, so each intent is read once.
     * It is null when nothing was started.
     */
    private fun startedIntent(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun termsMustBeAcceptedWithBothSwitchesBeforeHome() {
        // merge = true sets only the flag and keeps the subscription's other fields.
        FirebaseStandIn.setDocument("users/u1/subscriptions/s1", mapOf("acceptedTermsAndConditions" to false), merge = true)
        Home.start("rider@example.com")
        Home.assertShows("Accept the terms and conditions to continue.")
        // Continue stays disabled until both switches are on, in either order.
        assertFalse(isEnabled("Continue"))
        tapSwitchLeftOf("Terms and conditions\n")
        assertFalse(isEnabled("Continue"))
        tapSwitchLeftOf("Privacy policy")
        assertTrue(isEnabled("Continue"))

        AppRun.click("Continue")
        // The expected value is written as true, not with assertTrue, because get returns Any?.
        assertEquals(true, FirebaseStandIn.document("users/u1/subscriptions/s1")?.get("acceptedTermsAndConditions"))
        assertEquals(listOf("Select a parking spot"), AppRun.texts())
    }

    @Test
    fun missingPermissionsAreListedAndGrantedOrOpenTheAppSettings() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        // ready = false skips AppRun.deviceReady. With both services on, missing permissions are
        // the only gate.
        val activity = shadowOf(Home.start("rider@example.com", ready = false))
        Home.assertShows("Permissions needed", "Location", "Allow location", "Bluetooth", "Allow Bluetooth")
        // Only the screen's own header shows
        assertFalse(AppRun.texts().contains("Services needed"))

        AppRun.click("Allow location")
        assertTrue(activity.lastRequestedPermission.requestedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION))
        // Grants both location permissions, and settlePoll waits for the app's next once-a-second
        // check to see them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        Home.settlePoll()
        assertFalse(AppRun.texts().contains("Allow location"))

        // Bluetooth refused at the prompt: its button now opens the app's settings
        AppRun.click("Allow Bluetooth")
        // 2.5 s of real time covers more than two of the once-a-second permission checks before
        // settling.
        Thread.sleep(2500)
        AppRun.settle()
        AppRun.click("Allow Bluetooth")
        val intent = startedIntent()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent?.action)
        // The data URI names the package whose details screen opens.
        assertEquals("package:bike.x.elocksbyecox", intent?.data.toString())

        AppRun.grantPermissions()
        Home.settlePoll()
        assertEquals(listOf("Select a parking spot"), AppRun.texts())
    }

    @Test
    fun disabledServicesAreListedWithTheirSettingsAndTurningThemOnMovesOn() {
        // Permissions are granted first, so only the two services are missing.
        AppRun.grantPermissions()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        Home.start("rider@example.com", ready = false)
        Home.assertShows("Location is off", "Turn on location", "Bluetooth is off", "Turn on Bluetooth")
        // Only the screen's own header shows
        assertFalse(AppRun.texts().contains("Services needed"))

        AppRun.click("Turn on location")
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, startedIntent()?.action)
        // Settling alone is enough for the app to notice location is back on; no poll wait is
        // needed here.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        AppRun.settle()
        assertFalse(AppRun.texts().contains("Location is off"))

        AppRun.click("Turn on Bluetooth")
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, startedIntent()?.action)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // Besides setting the shadow's flag, sends the ACTION_STATE_CHANGED broadcast with
        // STATE_ON, as the system does when Bluetooth turns on.
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        AppRun.settle()
        assertEquals(listOf("Select a parking spot"), AppRun.texts())
    }
}
