// Stand-in for Kaluga's base (com.splendo.kaluga.base), which Maven Central does not serve:
// the application holder, which also tracks the resumed activity for alerts, HUDs and keyboards.
package com.splendo.kaluga.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference

object ApplicationHolder {
    private var app: Application? = null
    private var resumed: WeakReference<Activity>? = null

    var application: Application
        get() = app ?: error("ApplicationHolder.application is not set")
        set(value) {
            if (app === value) return
            app = value
            value.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { resumed = WeakReference(activity) }
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) { resumed = WeakReference(activity) }
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) { if (resumed?.get() === activity) resumed = null }
            })
        }

    val applicationContext: Context get() = application.applicationContext

    /** The last created or resumed activity that is still alive, if any. */
    internal var currentActivity: Activity?
        get() = resumed?.get()?.takeUnless { it.isFinishing || it.isDestroyed }
        set(value) { resumed = value?.let { WeakReference(it) } }
}
