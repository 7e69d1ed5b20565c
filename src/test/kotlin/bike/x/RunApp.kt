package bike.x

import java.io.File
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start under Robolectric (surefire's default includes skip it):
 * `mvn -q test -Dtest=RunApp [-Dbikex.signIn=email:password] [-Dbikex.location=lat,lng] [-Dbikex.seed=file]`.
 * Starts XbikeApplication and MainActivity with the permissions granted and Bluetooth and location on, prints the screen's texts and
 * writes a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {

    /**
     * Runs even when the test fails, so the app that AppRun started is always stopped.
     */
    @After
    fun stop() {
        AppRun.stop()
    }

    @Test
    fun start() {
        // Launched as on a device whose user granted the app its permissions and turned Bluetooth and location on.
        AppRun.deviceReady()
        AppRun.start()
        println("Screen texts:")
        AppRun.texts().forEach { println("  $it") }
        // The screenshot lands under target, Maven's build directory. The absolute path is what
        // gets printed.
        val file = AppRun.screenshot(File("target/screen.png").absoluteFile)
        println("Screenshot: $file")
    }
}
