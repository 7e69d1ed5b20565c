// Stand-in for Kaluga's lifecycle hooks (com.splendo.kaluga.architecture.lifecycle), which Maven
// Central does not serve: objects that need the activity on screen (alerts, HUDs, keyboards) are
// handed it by ViewModelComposable and KalugaViewModelComposeActivity.
package com.splendo.kaluga.architecture.lifecycle

import android.app.Activity
import com.splendo.kaluga.base.ApplicationHolder
import java.lang.ref.WeakReference

interface LifecycleSubscribable {
    fun subscribe(activity: Activity)
    fun unsubscribe()
}

/** Keeps the subscribed activity; without one it falls back to the app's current activity. */
open class ActivityLifecycleSubscriber : LifecycleSubscribable {
    private var subscribed: WeakReference<Activity>? = null

    val activity: Activity?
        get() = subscribed?.get()?.takeUnless { it.isFinishing || it.isDestroyed } ?: ApplicationHolder.currentActivity

    override fun subscribe(activity: Activity) { subscribed = WeakReference(activity) }
    override fun unsubscribe() { subscribed = null }
}
