package bike.x

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import bike.x.ui.MainActivity
import java.io.File
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.instance.SingleInstanceFactory
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Test helper: starts MainActivity as the launcher does, lets it settle, and reads what it shows. */
object AppRun {

    /** The device as its user has set it up: the app's permissions granted, Bluetooth and location on. */
    fun deviceReady() {
        grantPermissions()
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(android.location.LocationManager::class.java)).setLocationEnabled(true)
    }

    fun grantPermissions() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
        )
    }

    /**
     * Stops Koin after cancelling the coroutine scopes its singletons hold: left running, an earlier test's app (its
     * UserAuthServiceImpl above all) goes on reacting to the stand-ins' shared sign-in and documents in later tests.
     */
    @OptIn(KoinInternalApi::class)
    fun stop() {
        // The activities still running end first and their last frame runs: a frame still pending when Robolectric
        // drops the looper's queue leaves Compose waiting for it, and no later test's screen would recompose.
        started.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        started.clear()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        GlobalContext.getOrNull()?.instanceRegistry?.instances?.values?.filterIsInstance<SingleInstanceFactory<*>>()?.forEach { factory ->
            val instance = SingleInstanceFactory::class.java.getDeclaredField("value").apply { isAccessible = true }.get(factory)
                ?: return@forEach
            generateSequence<Class<*>>(instance.javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }
                .filter { CoroutineScope::class.java.isAssignableFrom(it.type) }
                .forEach { (it.apply { isAccessible = true }.get(instance) as? CoroutineScope)?.cancel() }
        }
        stopKoin()
    }

    private val started = mutableListOf<ActivityController<MainActivity>>()

    fun start(intent: android.content.Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { started += it; settle() }

    /**
     * Runs the main looper and gives the stand-ins' background work time, until the screen stops changing. Each round
     * draws the windows, as a device's frames do: lazy lists compose their rows only when laid out.
     */
    fun settle(rounds: Int = 40) {
        var last = ""
        var stable = 0
        for (i in 0 until rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            decorViews().forEach { it.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))) }
            Thread.sleep(30)
            val now = texts().joinToString("|")
            stable = if (now == last) stable + 1 else 0
            last = now
            if (stable >= 5) return
        }
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun decorViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val manager = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(manager) as List<View>).toList()
    }

    /** The texts the screen shows, in layout order, from every window (dialogs included). */
    fun texts(): List<String> = decorViews().flatMap { composeRoots(it) + emptyList() }.flatMap { root ->
        fun walk(node: SemanticsNode): List<String> =
            (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
                (node.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it.text) } ?: emptyList()) +
                node.children.flatMap { walk(it) }
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
    } + decorViews().flatMap { androidTexts(it) }

    private fun androidTexts(view: View): List<String> = when {
        view is ViewRootForTest -> emptyList()
        view is android.widget.TextView && view.isShown && view.text.isNotEmpty() -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { androidTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The Compose roots of every window, the topmost window last. */
    fun roots(): List<ViewRootForTest> = decorViews().flatMap { composeRoots(it) }

    /** Nodes of the merged semantics tree of [root]. */
    fun nodesOf(root: ViewRootForTest): List<SemanticsNode> {
        fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { walk(it) }
        return walk(root.semanticsOwner.rootSemanticsNode)
    }

    /** Nodes of the merged semantics trees of every window, the topmost window last. */
    fun nodes(): List<SemanticsNode> = roots().flatMap { nodesOf(it) }

    private fun SemanticsNode.shows(text: String) =
        config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
            config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true ||
            config.getOrNull(SemanticsProperties.EditableText)?.text == text

    /**
     * Clicks the clickable element that shows [text] (in the topmost window that has it), then settles. The app loads
     * its screens from the stand-ins on other threads: an element not shown yet is waited for, about 10 s at most.
     */
    fun click(text: String) {
        repeat(25) {
            val node = nodes().lastOrNull { it.shows(text) && it.config.getOrNull(SemanticsActions.OnClick) != null }
            val view = decorViews().flatMap { androidViews(it) }.lastOrNull { (it as? android.widget.TextView)?.text?.toString() == text }
            when {
                node != null -> node.config[SemanticsActions.OnClick].action?.invoke()
                view != null -> view.performClick()
                else -> { settle(3); return@repeat }
            }
            settle()
            return
        }
        throw AssertionError("nothing clickable shows \"$text\" among ${texts()}")
    }

    /**
     * Clicks [text] until the screen shows [shown], at most [tries] times. A spot's action button ignores a tap until the
     * spot's plan and the rider's subscription have loaded, which may take a while on a busy machine; a rider taps again.
     */
    fun clickUntil(text: String, shown: String, tries: Int = 5) {
        repeat(tries) {
            click(text)
            repeat(30) { if (shown in texts()) return; settle(3) }
        }
        throw AssertionError("\"$shown\" not shown after $tries clicks on \"$text\" among ${texts()}")
    }

    /** Types [value] into the [index]th text field of the topmost window that has one, then settles. */
    fun type(value: String, index: Int = 0) {
        val fields = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        fields[index].config[SemanticsActions.SetText].action?.invoke(androidx.compose.ui.text.AnnotatedString(value))
        settle()
    }

    fun androidViews(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { androidViews(view.getChildAt(it)) } else emptyList()

    /** Draws the top window into a PNG file. */
    fun screenshot(file: File): File {
        val view = decorViews().last()
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
