// Stand-in for Kaluga's compose keyboard manager (com.splendo.kaluga.keyboard.compose), which Maven
// Central does not serve: focus moves through a FocusRequester, the keyboard through the
// InputMethodManager of the activity on screen.
package com.splendo.kaluga.keyboard.compose

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.compose.ui.focus.FocusRequester
import com.splendo.kaluga.keyboard.BaseKeyboardManager
import com.splendo.kaluga.keyboard.FocusHandler
import com.splendo.kaluga.logging.debug
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ComposeFocusHandler(val focusRequester: FocusRequester) : FocusHandler

class ComposeKeyboardManager(private val builder: Builder, coroutineScope: CoroutineScope) :
    BaseKeyboardManager<ComposeFocusHandler>(coroutineScope) {

    class Builder : BaseKeyboardManager.Builder<ComposeFocusHandler>() {
        override fun create(coroutineScope: CoroutineScope): BaseKeyboardManager<ComposeFocusHandler> =
            ComposeKeyboardManager(this, coroutineScope)
    }

    override fun show(focusHandler: ComposeFocusHandler) {
        coroutineScope.launch(Dispatchers.Main) {
            // A requester that is not attached to any composable cannot take focus.
            runCatching { focusHandler.focusRequester.requestFocus() }.onFailure { debug("ComposeKeyboardManager", "No focus: $it") }
            val activity = builder.activity ?: return@launch
            val view = activity.currentFocus ?: activity.window?.decorView ?: return@launch
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(view, 0)
        }
    }

    override fun hide() {
        coroutineScope.launch(Dispatchers.Main) {
            val activity = builder.activity ?: return@launch
            val view = activity.currentFocus ?: activity.window?.decorView ?: return@launch
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
            view.clearFocus()
        }
    }
}
