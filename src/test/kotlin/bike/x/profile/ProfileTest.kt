/*
 * Robolectric tests of the profile menu and its screens: payment, sign-out, notification switches,
 * expandable help texts, support intents and chat. The file also holds top-level helpers that
 * other test packages use, such as tapSwitchLeftOf in PrerequisitesTest. These helpers find
 * Compose semantics nodes through AppRun, act on them and then settle. waitFor and waitUntil poll
 * the screen a bounded number of times and throw an AssertionError that lists the shown texts.
 * Toolbar buttons are found by their shared "profile" description and picked by index.
 */
package bike.x.profile

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import bike.x.AppRun
import bike.x.shared.models.AppVariant
import bike.x.shared.models.app.Support
import bike.x.shared.navigation.ExternalAppHandler
import bike.x.shared.service.ChatService
import bike.x.ui.MainActivity
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatUnavailableActivity
import dev.gitlive.firebase.FirebaseStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    @After
    fun stop() {
        AppRun.stop()
    }

    /**
     * Signs in and readies the device before start, then returns the controller once home shows.
     */
    private fun startSignedIn(): ActivityController<MainActivity> {
        FirebaseStandIn.signIn("rider@example.com", "password123")
        AppRun.deviceReady()
        return AppRun.start().also { waitFor("Select a parking spot") }
    }

    /**
     * Goes back through the activity's OnBackPressedDispatcher, then settles.
     */
    private fun ActivityController<MainActivity>.back() {
        get().onBackPressedDispatcher.onBackPressed()
        AppRun.settle()
    }

    @Test
    fun profileMenuRowsOpenTheirScreensAndBackReturns() {
        val app = startSignedIn()
        clickToolbarButton(PROFILE)
        val menu = listOf("Account", "Payment", "Notifications", "How it works", "FAQ", "Sign out", "Bike X", "Version 4.4.0")
        // dropWhile discards the texts shown before "Account", so the menu must match from that
        // row to the end, in order.
        waitUntil("the menu $menu") { AppRun.texts().dropWhile { it != "Account" } == menu }
        // Each row opens its own screen; back returns to the menu.
        for ((row, shows) in listOf(
            "Account" to "Your account details",
            "Payment" to "Payment",
            "Notifications" to "Choose which notifications you get.",
            "How it works" to "Make an account",
            "FAQ" to "My ride does not start",
        )) {
            AppRun.click(row)
            waitFor(shows)
            // The version line shows only in the menu, so its absence proves the row's screen
            // replaced the menu.
            assertTrue(row, "Version 4.4.0" !in AppRun.texts())
            app.back()
            waitUntil("the menu after $row") { AppRun.texts().dropWhile { it != "Account" } == menu }
        }
        // The last back leaves the menu and returns to the map.
        app.back()
        assertEquals(listOf("Select a parking spot"), AppRun.texts())
    }

    @Test
    fun aPlanWithoutPaymentConfigurationStillListsPayment() {
        // Without a configuration the rider's plan is neither free nor invoiced.
        FirebaseStandIn.deleteDocument("subscriptionPlans/plan1/paymentConfigurations/c1")
        startSignedIn()
        clickToolbarButton(PROFILE)
        waitFor("Payment")
        AppRun.click("Payment")
        // Even with no payment configuration, the Payment screen still loads its text.
        waitFor("Your payment method Pay as you go is valid.")
    }

    @Test
    fun signedOutTheProfileButtonLeadsToSelectAccount() {
        startSignedIn()
        clickToolbarButton(PROFILE)
        waitFor("Sign out")
        AppRun.click("Sign out")
        // The confirmation is an Android dialog, so it is found by a view button and not a
        // semantics node.
        clickDialogButton("Log out")
        waitFor("Select a parking spot")
        clickToolbarButton(PROFILE)
        waitFor("Enter your email address.")
    }

    @Test
    fun notificationSwitchesToggle() {
        startSignedIn()
        clickToolbarButton(PROFILE)
        waitFor("Notifications")
        AppRun.click("Notifications")
        waitFor("Active ride")
        // Switch states come in node order: the first starts off, the second on.
        assertEquals(listOf(ToggleableState.Off, ToggleableState.On), switches())
        // The index counts only clickable nodes that carry a ToggleableState, so 0 and 1 are the
        // two switches.
        clickNode(0) { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
        assertEquals(listOf(ToggleableState.On, ToggleableState.On), switches())
        clickNode(1) { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
        assertEquals(listOf(ToggleableState.On, ToggleableState.Off), switches())
    }

    @Test
    fun howItWorksAndFaqRowsCloseAndOpenTheirBody() {
        val app = startSignedIn()
        clickToolbarButton(PROFILE)
        waitFor("How it works")
        for ((row, title, body) in listOf(
            Triple("How it works", "Locations", "Find bikes on the map."),
            Triple("FAQ", "My ride does not end", "Check that the lock is closed."),
        )) {
            AppRun.click(row)
            waitFor(body)
            // The body shows after opening the row. One click on the title hides it and a second
            // shows it again.
            AppRun.click(title)
            assertTrue(title in AppRun.texts() && body !in AppRun.texts())
            AppRun.click(title)
            assertTrue(body in AppRun.texts())
            // Going back to the menu lets the next row be clicked.
            app.back()
        }
    }

    @Test
    fun contactSupportFiresEachMethodsIntent() {
        // No variant of this build has support methods (no Contact us row), so the handler the rows call is driven directly.
        val handler = GlobalContext.get().get<ExternalAppHandler>()
        val shadowApp = shadowOf(RuntimeEnvironment.getApplication())
        // Calls the handler, then takes the next started intent as "action data", or null when
        // none started.
        fun fired(support: Support): String? {
            handler.handleSupport(support)
            return shadowApp.nextStartedActivity?.let { "${it.action} ${it.data}" }
        }
        assertEquals("android.intent.action.DIAL tel:+33100000000", fired(Support.Call("Call", "Call us", "+33100000000")))
        assertEquals("android.intent.action.SENDTO mailto:help@example.com", fired(Support.Email("Email", "Mail us", "help@example.com")))
        assertEquals("android.intent.action.VIEW https://example.com/help", fired(Support.Web("Web", "Visit", "https://example.com/help")))
        assertEquals("android.intent.action.VIEW https://wa.me/33100000000", fired(Support.WhatsApp("WhatsApp", "Chat", "33100000000")))
        // Info shows text only and starts no activity.
        assertNull(fired(Support.Info("Info", "Ask at the reception.")))
        // Without a mail app the error is logged and the app goes on.
        shadowApp.checkActivities(true)
        // With activity resolution checked and no mail app registered, the same Email support
        // starts nothing.
        assertNull(fired(Support.Email("Email", "Mail us", "help@example.com")))
    }

    @Test
    fun chatButtonOpensTheChat() {
        startSignedIn()
        // After sign-in, the chat SDK's external id is the rider's user id, u1.
        assertEquals("u1", Freshchat.getInstance(RuntimeEnvironment.getApplication()).externalId)
        clickToolbarButton(CHAT)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // In the test environment, the chat opens the SDK's unavailable activity.
        assertEquals(FreshchatUnavailableActivity::class.java.name, started?.component?.className)
    }

    @Test
    fun chatDisabledHidesTheChatButton() {
        // DAGEN has no chat; the rider's plan is made one of its plans.
        loadKoinModules(module { single<AppVariant> { AppVariant.DAGEN } })
        // merge = true changes only the plan's merchant and type.
        FirebaseStandIn.setDocument("subscriptionPlans/plan1", mapOf("merchant" to "dagen", "type" to "dagen"), merge = true)
        startSignedIn()
        // Profile and locate me only; a chat call does nothing.
        assertEquals(2, toolbarButtons())
        // Called directly, the chat service starts no activity when chat is off.
        GlobalContext.get().get<ChatService>().showConversations()
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    /**
     * Indices among the clickable toolbar buttons in node order. CHAT = 1 is chat only when chat
     * is enabled; otherwise index 1 is locate me.
     */
    private companion object {
        const val PROFILE = 0
        const val CHAT = 1
    }
}


/** Settles until the screen shows [text]. */
fun waitFor(text: String) = waitUntil("\"$text\" shows") { text in AppRun.texts() }

/** Settles until [check] holds. */
fun waitUntil(what: String, rounds: Int = 30, check: () -> Boolean) {
    // There are at most rounds checks, each followed by settle(10). The state after the last
    // settle is not checked before the throw.
    repeat(rounds) {
        if (check()) return
        AppRun.settle(10)
    }
    throw AssertionError("never: $what, among ${AppRun.texts()}")
}

/** Clicks the [index]th clickable node that [match]es, then settles. */
fun clickNode(index: Int = 0, match: (SemanticsNode) -> Boolean) {
    // Throws IndexOutOfBoundsException when fewer than index + 1 nodes match. The click action's
    // result is ignored.
    AppRun.nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && match(it) }[index]
        .config[SemanticsActions.OnClick].action?.invoke()
    AppRun.settle()
}

/** The home toolbar's buttons (profile, chat if enabled, locate me) all describe themselves as "profile". */
private fun isToolbarButton(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("profile") == true

fun clickToolbarButton(index: Int) = clickNode(index, ::isToolbarButton)

/**
 * Counts the clickable toolbar buttons: 3 with chat, 2 without.
 */
fun toolbarButtons() = AppRun.nodes().count { it.config.getOrNull(SemanticsActions.OnClick) != null && isToolbarButton(it) }

/** Taps the switch drawn left of the text starting with [text] (XBSwitchWithText: a 61 dp switch, then a 16 dp gap). */
fun tapSwitchLeftOf(text: String) {
    // Picks the first root whose nodes include the text, since a dialog or popup can be a separate
    // root.
    val root = AppRun.roots().first { root ->
        AppRun.nodesOf(root).any { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text.startsWith(text) } == true }
    }
    // A prefix match, so "Terms and conditions\n" also matches a longer text that begins with it.
    val node = AppRun.nodesOf(root).first { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text.startsWith(text) } == true }
    // The switch spans from 77 dp to 16 dp left of the text (61 + 16), with its middle at 46.5 dp.
    // The value 46 dp, times density, lands there in pixels.
    val x = node.boundsInRoot.left - 46 * RuntimeEnvironment.getApplication().resources.displayMetrics.density
    val y = node.boundsInRoot.center.y
    // Down and up share one timestamp and point, so the root view treats them as a tap.
    val time = android.os.SystemClock.uptimeMillis()
    listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP).forEach {
        root.view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, it, x, y, 0))
    }
    // Settles so the toggle's recomposition runs before the next assertion.
    AppRun.settle()
}

/**
 * Lists the states of all toggleable nodes in traversal order, with no click filter.
 */
fun switches(): List<ToggleableState> = AppRun.nodes().mapNotNull { it.config.getOrNull(SemanticsProperties.ToggleableState) }

/** Clicks the button showing [text] in the topmost dialog window, then settles. */
fun clickDialogButton(text: String) {
    // The last decor view is taken as the topmost dialog. The text is compared ignoring case, so
    // "Log out" also matches a button shown as "LOG OUT".
    val button = AppRun.androidViews(AppRun.decorViews().last()).lastOrNull { it is android.widget.Button && it.text.toString().equals(text, ignoreCase = true) }
        ?: throw AssertionError("no dialog button \"$text\" among ${AppRun.texts()}")
    // performClick runs the view's click listener directly, with no touch events.
    button.performClick()
    AppRun.settle()
}
