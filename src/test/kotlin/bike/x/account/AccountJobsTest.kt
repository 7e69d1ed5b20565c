/*
 * Robolectric tests that drive MainActivity through the account flows: choosing an account by
 * email, signing in, creating an account and verifying it, resetting the password, signing out,
 * and viewing account info or asking for deletion. FirebaseStandIn supplies the accounts, sign-in
 * state, documents and sent emails, which the tests both seed and check. The top-level helpers
 * find Compose roots by reflection, click or tap elements, wait for texts, move main-looper time
 * forward and build reference JSON. Each test follows one order: setUp pauses frames and readies
 * the device, AppRun.start launches the activity, each action settles before the next, and stop
 * tears everything down after each test.
 */
package bike.x.account

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import bike.x.AppRun
import bike.x.ui.MainActivity
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.FirebaseStandIn
import dev.gitlive.firebase.auth.auth
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/**
 * Reads the window manager's private mViews list by reflection; toList copies it, so windows
 * opened or closed later do not change the list being walked.
 */
private fun composeRoots(): List<ViewRootForTest> {
    val global = Class.forName("android.view.WindowManagerGlobal")
    val field = global.getDeclaredField("mViews").apply { isAccessible = true }
    @Suppress("UNCHECKED_CAST")
    val views = (field.get(global.getMethod("getInstance").invoke(null)) as List<View>).toList()
    // Depth-first, and does not descend below a ViewRootForTest.
    fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }
    return views.flatMap { roots(it) }
}

/**
 * Pre-order: a node comes before its children.
 */
private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

/** Clicks the first clickable element described as [description] (AppRun.click takes the last; the toolbar's buttons share one). */
fun clickFirst(description: String) {
    // Walks the merged trees, so a description merged into a clickable parent matches that parent;
    // first() throws if no such node exists in any window.
    val node = composeRoots().flatMap { it.semanticsOwner.rootSemanticsNode.all() }.first {
        it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true &&
            it.config.getOrNull(SemanticsActions.OnClick) != null
    }
    // If the action is null, nothing is clicked but the screen still settles.
    node.config[SemanticsActions.OnClick].action?.invoke()
    AppRun.settle()
}

/** Taps the switch drawn before the text that starts with [text] (XBSwitch is a bare Canvas: no semantics, only a tap). */
fun tapSwitchBefore(text: String) {
    // Uses the unmerged tree, where the text keeps its own node and bounds; the first window that
    // holds the prefix is used.
    val root = composeRoots().first { root -> root.semanticsOwner.unmergedRootSemanticsNode.all().any { it.startsWith(text) } }
    val node = root.semanticsOwner.unmergedRootSemanticsNode.all().first { it.startsWith(text) }
    // The switch is 61dp wide and ends 16dp before the text.
    val x = node.boundsInRoot.left - 46 * root.view.resources.displayMetrics.density
    // Assumes the switch is vertically centred with its text.
    val y = node.boundsInRoot.center.y
    val time = SystemClock.uptimeMillis()
    // A down at the same point followed 50 ms later by an up makes a tap, not a drag or a long
    // press.
    root.view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    root.view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    AppRun.settle()
}

/**
 * Matches only a Text prefix, not editable text or content descriptions.
 */
private fun SemanticsNode.startsWith(text: String) =
    config.getOrNull(SemanticsProperties.Text)?.any { it.text.startsWith(text) } == true

/** Settles until the screen shows every one of [wanted] (background work can take a while), else fails. */
fun awaitTexts(vararg wanted: String) {
    // Each settle(5) runs all five rounds, because a 100 ms idle plus a 30 ms sleep per round can
    // reach at most four stable rounds after a change; so 60 tries sleep about 9 s in all before
    // failing.
    repeat(60) {
        // All wanted strings must be present together, each matching a whole shown text exactly.
        if (wanted.all { it in AppRun.texts() }) return
        AppRun.settle(5)
    }
    throw AssertionError("${wanted.toList()} not among ${AppRun.texts()}")
}

/** Lets [millis] of main-thread time pass (delays in view models), then settles. */
fun pass(millis: Long) {
    // Advances the main looper's clock, running tasks that fall due within [millis].
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    AppRun.settle()
}

/**
 * Example: ref("bikes/1234") gives {"$ref": "bikes/1234"}; ${'$'} puts a literal dollar sign into
 * the raw string.
 */
fun ref(path: String) = """{"${'$'}ref": "$path"}"""

/** An active journey of the rider on bike 1234, started at Tour Eiffel. */
fun addActiveJourney() = FirebaseStandIn.setDocumentJson(
    "journeys/j1",
    """{"bike": ${ref("bikes/1234")}, "user": ${ref("users/u1")}, "merchant": "ecox", "active": true, "start": ${ref("parkingSpots/ps1")},
        "subscription": ${ref("users/u1/subscriptions/s1")}, "activationTimestamp": {"${'$'}time": "now-10m"},
        "statusUpdates": [{"location": {"${'$'}geo": [48.85818, 2.29466]}, "status": "Active", "timestampLocal": {"${'$'}time": "now-10m"}}]}""",
)

/**
 * Null when nobody is signed in, which the tests assert after failed or undone sign-ins.
 */
fun signedInUid(): String? = Firebase.auth.currentUser?.uid

/** The account jobs, from MainActivity, on the seed data. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    @Before
    fun setUp() {
        // The booking banner's spinner animates for ever: frames only as the test lets time pass.
        ShadowChoreographer.setPaused(true)
        // Runs before each test's AppRun.start, so the activity starts with permissions granted
        // and Bluetooth and location on.
        AppRun.deviceReady()
    }

    @After
    fun stop() {
        // Must run after each test, so the next test starts without this test's activities or Koin
        // singletons.
        AppRun.stop()
    }

    private fun texts() = AppRun.texts()

    /**
     * The first "profile" button is used because the toolbar's buttons share a description; the
     * returned controller is what back() acts on.
     */
    private fun openSelectAccount() = AppRun.start().also {
        clickFirst("profile")
        awaitTexts("Enter your email address.")
    }

    /**
     * Goes through the activity's back dispatcher, the same path a system back takes.
     */
    private fun ActivityController<MainActivity>.back() {
        get().onBackPressedDispatcher.onBackPressed()
        AppRun.settle()
    }

    @Test
    fun selectAccountLeadsToSignInCreateAccountOrVerification() {
        // Seeds an account and its user document before launch, so the address is known when it is
        // entered.
        FirebaseStandIn.addAccount("nina@example.com", "password123", uid = "u9")
        FirebaseStandIn.setDocumentJson("users/u9", """{"email": "nina@example.com", "phoneNumber": null, "language": "en", "merchants": ["ecox"]}""")
        val activity = openSelectAccount()
        // Next with an empty field brings up the validation alert; OK dismisses it before typing.
        AppRun.click("Next")
        awaitTexts("Enter a valid email address.")
        AppRun.click("OK")

        // A known address leads to sign-in and an unknown one to account creation; back returns to
        // the same email field.
        AppRun.type("rider@example.com")
        AppRun.click("Next")
        awaitTexts("Sign in as rider@example.com.")
        activity.back()

        AppRun.type("new@example.com")
        AppRun.click("Next")
        awaitTexts("Create an account for new@example.com.")
        activity.back()

        // Signed in, not verified yet: the same address leads to the verification.
        FirebaseStandIn.signIn("nina@example.com", "password123")
        // Depends on the sign-in above happening before Next.
        AppRun.type("nina@example.com")
        AppRun.click("Next")
        awaitTexts("We sent an email to nina@example.com.")
    }

    @Test
    fun signInLeadsToTheRidersHome() {
        openSelectAccount()
        AppRun.type("rider@example.com")
        AppRun.click("Next")
        // A short password gets the password prompt, not the wrong-credentials alert.
        AppRun.type("short")
        AppRun.click("Sign in")
        awaitTexts("Enter your password.")
        AppRun.click("OK")

        AppRun.type("wrong-password")
        AppRun.click("Sign in")
        awaitTexts("Wrong email or password.")
        AppRun.click("OK")
        // A failed sign-in leaves nobody signed in.
        assertEquals(null, signedInUid())

        AppRun.type("password123")
        AppRun.click("Sign in")
        // Checked straight after the click, which settles before returning.
        assertEquals("u1", signedInUid())
        awaitTexts("Select a parking spot")
        clickFirst("profile")
        awaitTexts("Sign out")
    }

    @Test
    fun createAccountThenVerifyEmail() {
        openSelectAccount()
        AppRun.type("new@example.com")
        AppRun.click("Next")
        awaitTexts("Create account")
        // The screen puts the cursor in the password field
        val fields = AppRun.nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        // fields[1] is the second settable field, the password field, which the layout attaches to
        // the focus handler's requester.
        assertEquals(true, fields[1].config.getOrNull(SemanticsProperties.Focused))
        // Both switches are set and the name is left empty, so creating should fail with the name
        // alert.
        tapSwitchBefore("Terms and conditions")
        tapSwitchBefore("Privacy policy")
        AppRun.type("password123", 1)
        AppRun.click("Create account")
        awaitTexts("Enter your name.")
        AppRun.click("OK")

        AppRun.type("Nina New", 0)
        AppRun.click("Create account")
        // sentEmails holds pairs of email kind and address.
        assertTrue(FirebaseStandIn.sentEmails.toString(), "verifyEmail" to "new@example.com" in FirebaseStandIn.sentEmails)
        awaitTexts("Verify your email")

        AppRun.click("I have verified")
        awaitTexts("Your email is not verified yet.")
        AppRun.click("OK")

        FirebaseStandIn.markEmailVerified("new@example.com")
        AppRun.click("I have verified")
        awaitTexts("Select a parking spot")
        // An exact list match: no dialog or other text may remain on screen.
        assertEquals(listOf("Select a parking spot"), texts())
    }

    @Test
    fun createAccountWithAnAddressTakenMeanwhile() {
        openSelectAccount()
        AppRun.type("new@example.com")
        AppRun.click("Next")
        // The address is taken only after Next, when the screen has already offered account
        // creation.
        FirebaseStandIn.addAccount("new@example.com", "other-password")
        tapSwitchBefore("Terms and conditions")
        tapSwitchBefore("Privacy policy")
        AppRun.type("Nina New", 0)
        AppRun.type("password123", 1)
        AppRun.click("Create account")
        awaitTexts("An account with this email already exists.")
        assertEquals(null, signedInUid())
    }

    @Test
    fun resetPasswordFromSignInAndFromAccount() {
        openSelectAccount()
        AppRun.type("rider@example.com")
        AppRun.click("Next")
        AppRun.click("Forgot password?")
        AppRun.click("Send reset link")
        // An exact match: this must be the only email sent so far.
        assertEquals(listOf("passwordReset" to "rider@example.com"), FirebaseStandIn.sentEmails)

        AppRun.type("password123")
        AppRun.click("Sign in")
        clickFirst("profile")
        AppRun.click("Account")
        AppRun.click("Reset password")
        AppRun.click("Send reset link")
        // The reset sent from the account screen adds a second email to the first.
        assertEquals(2, FirebaseStandIn.sentEmails.count { it == "passwordReset" to "rider@example.com" })
    }

    @Test
    fun signOutFromTheProfile() {
        // Signed in before launch, so the app opens already signed in.
        FirebaseStandIn.signIn("rider@example.com", "password123")
        AppRun.start()
        clickFirst("profile")
        AppRun.click("Sign out")
        AppRun.click("Log out")
        assertEquals(null, signedInUid())
        awaitTexts("Select a parking spot")
        // The same single-text check as after verification: the signed-out home screen shows
        // nothing else.
        assertEquals(listOf("Select a parking spot"), texts())
        clickFirst("profile")
        awaitTexts("Enter your email address.")
    }

    @Test
    fun signOutIsRefusedDuringAJourney() {
        // An active journey for u1 must make sign-out be refused.
        addActiveJourney()
        FirebaseStandIn.signIn("rider@example.com", "password123")
        AppRun.start()
        clickFirst("profile")
        AppRun.click("Sign out")
        awaitTexts("End your ride before you log out.")
        // The logout confirmation must not appear alongside the refusal.
        assertTrue(texts().toString(), "Log out" !in texts())
        AppRun.click("OK")
        assertEquals("u1", signedInUid())
    }

    @Test
    fun accountInfoAndDeletionRequest() {
        // A finished journey, seeded so the account screen has a last ride to show.
        FirebaseStandIn.setDocumentJson(
            "journeys/j0",
            """{"bike": ${ref("bikes/1234")}, "user": ${ref("users/u1")}, "merchant": "ecox", "active": false, "start": ${ref("parkingSpots/ps1")},
                "subscription": ${ref("users/u1/subscriptions/s1")}, "activationTimestamp": {"${'$'}time": "2024-03-02T09:00:00Z"},
                "updatedTimestamp": {"${'$'}time": "2024-03-02T10:00:00Z"}}""",
        )
        FirebaseStandIn.signIn("rider@example.com", "password123")
        AppRun.start()
        clickFirst("profile")
        AppRun.click("Account")
        awaitTexts("Rita Rider", "rider@example.com", "Member since Jan 1, 2024", "Last ride: Mar 2, 2024")

        AppRun.click("Delete account")
        // Nothing is written before the user confirms.
        assertTrue(FirebaseStandIn.documents("userDeletionRequests").isEmpty())
        AppRun.click("Yes")
        val requests = FirebaseStandIn.documents("userDeletionRequests").values
        // Exactly one request, holding the merchant id and the user id.
        assertEquals(listOf("ecox" to "u1"), requests.map { it["merchantId"] to it["userId"] })
    }
}
