// Stand-in for Kaluga's alerts (com.splendo.kaluga.alerts), which Maven Central does not serve:
// an android.app.AlertDialog on the current activity; show() suspends until a button is pressed.
package com.splendo.kaluga.alerts

import android.app.AlertDialog
import android.content.DialogInterface
import com.splendo.kaluga.architecture.lifecycle.ActivityLifecycleSubscriber
import com.splendo.kaluga.logging.debug
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class Alert(val title: String?, val message: String?, val actions: List<Action>) {

    class Action(val title: String, val style: Style = Style.DEFAULT, val action: () -> Unit = {}) {
        enum class Style { DEFAULT, POSITIVE, NEGATIVE, NEUTRAL, CANCEL, DESTRUCTIVE }
        override fun toString() = "Action($title, $style)"
    }

    class Builder {
        private var title: String? = null
        private var message: String? = null
        private val actions = mutableListOf<Action>()

        fun setTitle(title: String?): Builder = apply { this.title = title }
        fun setMessage(message: String?): Builder = apply { this.message = message }
        fun addActions(vararg actions: Action): Builder = apply { this.actions += actions }
        fun setPositiveButton(title: String, action: () -> Unit = {}): Builder = addActions(Action(title, Action.Style.POSITIVE, action))
        fun build(): Alert = Alert(title, message, actions.toList())
    }
}

abstract class BaseAlertPresenter(val alert: Alert, protected val coroutineScope: CoroutineScope) {

    /** Makes presenters; it is handed the activity to show on by the view model that holds it. */
    abstract class Builder : ActivityLifecycleSubscriber() {
        abstract fun create(alert: Alert, coroutineScope: CoroutineScope): BaseAlertPresenter
    }

    /** Shows the alert and returns the action pressed, or null when it was dismissed otherwise. */
    abstract suspend fun show(): Alert.Action?

    /** Shows the alert in the presenter's scope; [completion] runs once it has closed. */
    fun showAsync(completion: () -> Unit = {}) {
        coroutineScope.launch {
            show()
            completion()
        }
    }
}

class AlertPresenter(alert: Alert, private val builder: Builder, coroutineScope: CoroutineScope) :
    BaseAlertPresenter(alert, coroutineScope) {

    class Builder : BaseAlertPresenter.Builder() {
        override fun create(alert: Alert, coroutineScope: CoroutineScope): BaseAlertPresenter = AlertPresenter(alert, this, coroutineScope)
    }

    override suspend fun show(): Alert.Action? = withContext(Dispatchers.Main) {
        val activity = builder.activity ?: run {
            debug("AlertPresenter", "No activity to show ${alert.title} on")
            return@withContext null
        }
        suspendCancellableCoroutine { continuation ->
            fun finish(action: Alert.Action?) {
                if (continuation.isActive) {
                    action?.action?.invoke()
                    continuation.resume(action)
                }
            }
            val dialogBuilder = AlertDialog.Builder(activity).setTitle(alert.title).setMessage(alert.message)
            // The caller picks no dialog style here. Three or fewer actions become buttons, and
            // more become list items with no buttons. Kaluga's alerts instead let the caller
            // choose between an alert and an action list.
            if (alert.actions.size <= 3) {
                // Android offers three button slots; each action takes the slot its style asks for,
                // or the next free one.
                val slots = mutableMapOf<Int, Alert.Action>()
                alert.actions.forEach { action ->
                    val preferred = when (action.style) {
                        Alert.Action.Style.CANCEL, Alert.Action.Style.NEGATIVE -> DialogInterface.BUTTON_NEGATIVE
                        Alert.Action.Style.NEUTRAL -> DialogInterface.BUTTON_NEUTRAL
                        else -> DialogInterface.BUTTON_POSITIVE
                    }
                    val slot = listOf(preferred, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL)
                        .first { it !in slots }
                    slots[slot] = action
                }
                slots.forEach { (slot, action) ->
                    val listener = DialogInterface.OnClickListener { _, _ -> finish(action) }
                    when (slot) {
                        DialogInterface.BUTTON_POSITIVE -> dialogBuilder.setPositiveButton(action.title, listener)
                        DialogInterface.BUTTON_NEGATIVE -> dialogBuilder.setNegativeButton(action.title, listener)
                        else -> dialogBuilder.setNeutralButton(action.title, listener)
                    }
                }
            } else {
                dialogBuilder.setItems(alert.actions.map { it.title }.toTypedArray()) { _, index -> finish(alert.actions[index]) }
            }
            dialogBuilder.setOnCancelListener { finish(alert.actions.firstOrNull { it.style == Alert.Action.Style.CANCEL }) }
            dialogBuilder.setOnDismissListener { finish(null) }
            val dialog = dialogBuilder.create()
            continuation.invokeOnCancellation { activity.runOnUiThread { dialog.dismiss() } }
            dialog.show()
        }
    }
}

fun BaseAlertPresenter.Builder.buildAlert(coroutineScope: CoroutineScope, initialize: Alert.Builder.() -> Unit): BaseAlertPresenter =
    create(Alert.Builder().apply(initialize).build(), coroutineScope)
