// Stand-in for Kaluga's keyboard manager (com.splendo.kaluga.keyboard), which Maven Central does not
// serve: shows the soft keyboard for a focus handler, hides it again.
package com.splendo.kaluga.keyboard

import com.splendo.kaluga.architecture.lifecycle.ActivityLifecycleSubscriber
import kotlinx.coroutines.CoroutineScope

/** Something that can take the input focus. */
interface FocusHandler

abstract class BaseKeyboardManager<FH : FocusHandler>(protected val coroutineScope: CoroutineScope) {
    abstract class Builder<FH : FocusHandler> : ActivityLifecycleSubscriber() {
        abstract fun create(coroutineScope: CoroutineScope): BaseKeyboardManager<FH>
    }

    abstract fun show(focusHandler: FH)
    abstract fun hide()
}
