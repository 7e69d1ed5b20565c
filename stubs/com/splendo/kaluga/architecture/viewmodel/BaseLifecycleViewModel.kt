// Stand-in for Kaluga's view model (com.splendo.kaluga.architecture.viewmodel), which Maven Central
// does not serve: an androidx ViewModel with a main-thread scope, resumed while it is shown.
package com.splendo.kaluga.architecture.viewmodel

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.splendo.kaluga.architecture.lifecycle.LifecycleSubscribable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

open class BaseLifecycleViewModel(vararg lifecycleSubscribables: LifecycleSubscribable) : ViewModel() {
    private val subscribables = lifecycleSubscribables.toList()
    private var resumedScope: CoroutineScope? = null

    /** Lives as long as the view model; cancelled when it is cleared. */
    val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Called when the view model is shown; [scope] is cancelled when it is hidden again. */
    open fun onResume(scope: CoroutineScope) {}

    /** Called when the view model is no longer shown. */
    open fun onPause() {}

    internal fun subscribeAll(activity: Activity) = subscribables.forEach { it.subscribe(activity) }

    internal fun unsubscribeAll() = subscribables.forEach { it.unsubscribe() }

    internal fun resumeIfPaused() {
        if (resumedScope != null) return
        val scope = CoroutineScope(coroutineScope.coroutineContext + Job(coroutineScope.coroutineContext[Job]))
        resumedScope = scope
        onResume(scope)
    }

    internal fun pauseIfResumed() {
        val scope = resumedScope ?: return
        resumedScope = null
        scope.cancel()
        onPause()
    }

    /** Ends the view model when the composition that remembered it goes away. */
    internal fun clearAll() {
        pauseIfResumed()
        coroutineScope.cancel()
    }

    override fun onCleared() {
        clearAll()
        super.onCleared()
    }
}
