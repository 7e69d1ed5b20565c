// Stand-in for Kaluga's HUD (com.splendo.kaluga.hud), which Maven Central does not serve: a
// non-cancellable progress dialog on the current activity while a block runs.
package com.splendo.kaluga.hud

import android.app.Dialog
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.splendo.kaluga.architecture.lifecycle.ActivityLifecycleSubscriber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

abstract class BaseHUD(protected val coroutineScope: CoroutineScope) {
    abstract class Builder : ActivityLifecycleSubscriber() {
        abstract fun create(coroutineScope: CoroutineScope): BaseHUD
    }

    abstract suspend fun present()
    abstract suspend fun dismiss()
}

class HUD(private val builder: Builder, coroutineScope: CoroutineScope) : BaseHUD(coroutineScope) {
    class Builder : BaseHUD.Builder() {
        override fun create(coroutineScope: CoroutineScope): BaseHUD = HUD(this, coroutineScope)
    }

    private var dialog: Dialog? = null

    override suspend fun present() = withContext(Dispatchers.Main) {
        if (dialog != null) return@withContext
        val activity = builder.activity ?: return@withContext
        dialog = Dialog(activity).apply {
            setCancelable(false)
            setContentView(FrameLayout(activity).apply {
                addView(ProgressBar(activity), FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            })
            show()
        }
    }

    override suspend fun dismiss() = withContext(Dispatchers.Main) {
        dialog?.dismiss()
        dialog = null
    }
}

fun BaseHUD.Builder.build(coroutineScope: CoroutineScope): BaseHUD = create(coroutineScope)

/** Shows the HUD while [block] runs and hides it afterwards, also when the block fails. */
suspend fun <T> BaseHUD.presentDuring(block: suspend () -> T): T {
    present()
    try {
        return block()
    } finally {
        withContext(NonCancellable) { dismiss() }
    }
}
