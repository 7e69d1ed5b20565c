// Stand-in for Kaluga's permissions (com.splendo.kaluga.permissions.base), which Maven Central
// does not serve: permission states from Android's own checks (ContextCompat.checkSelfPermission,
// so Robolectric's granted permissions count), re-checked every second while collected, and
// requests through ActivityCompat.requestPermissions on the current activity.
package com.splendo.kaluga.permissions.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.splendo.kaluga.base.ApplicationHolder
import com.splendo.kaluga.base.state.HotStateFlowRepo
import com.splendo.kaluga.base.state.KalugaState
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class Permission

sealed class PermissionState<out P : Permission> : KalugaState {
    object Allowed : PermissionState<Nothing>()

    sealed class Denied : PermissionState<Nothing>() {
        /** Not granted; asking may still grant it. */
        object Requestable : Denied()
        /** Refused for good: only the app's settings can grant it. */
        object Locked : Denied()
    }

    override fun toString(): String = this::class.simpleName ?: "PermissionState"
}

/** Which Android permissions each kind of [Permission] stands for (see the register... functions). */
class PermissionsBuilder(private val context: Context? = null) {
    private val registered = ConcurrentHashMap<KClass<out Permission>, (Permission) -> List<String>>()

    internal val applicationContext: Context get() = context ?: ApplicationHolder.applicationContext

    @Suppress("UNCHECKED_CAST")
    fun <P : Permission> register(type: KClass<P>, androidPermissions: (P) -> List<String>) {
        registered[type] = { androidPermissions(it as P) }
    }

    internal fun androidPermissions(permission: Permission): List<String> =
        registered[permission::class]?.invoke(permission) ?: error("$permission is not registered in the PermissionsBuilder")
}

class Permissions(private val builder: PermissionsBuilder, private val coroutineContext: CoroutineContext = Dispatchers.Main.immediate) {

    private companion object {
        const val REQUEST_CODE = 0x4b50
        /** How long a request waits for the system dialog to show (the activity to pause). */
        const val DIALOG_SHOWS_MS = 2_000L
    }

    private val repos = ConcurrentHashMap<Permission, PermissionStateRepo>()
    /** Permissions asked for at least once, whose refusal may be final. */
    private val requested = ConcurrentHashMap.newKeySet<Permission>()

    fun get(permission: Permission): PermissionStateRepo =
        repos.getOrPut(permission) { PermissionStateRepo(coroutineContext) { stateOf(permission) } }

    /** Asks the user for [permission] if needed; true when it is granted afterwards. */
    suspend fun request(permission: Permission): Boolean {
        val repo = get(permission)
        if (repo.refresh() is PermissionState.Allowed) return true
        val activity = ApplicationHolder.currentActivity
        if (activity != null) {
            val androidPermissions = builder.androidPermissions(permission)
            requested += permission
            val lifecycle = ActivityWatch(activity)
            try {
                withContext(Dispatchers.Main) {
                    ActivityCompat.requestPermissions(activity, androidPermissions.toTypedArray(), REQUEST_CODE)
                }
                withContext(Dispatchers.Default) { awaitAnswer(lifecycle, androidPermissions) }
            } finally {
                lifecycle.close()
            }
        }
        return repo.refresh() is PermissionState.Allowed
    }

    // The system dialog pauses the activity and its answer resumes it. Without a dialog (refused
    // for good, or under Robolectric) the activity does not pause and the wait ends soon.
    private suspend fun awaitAnswer(watch: ActivityWatch, androidPermissions: List<String>) {
        var waited = 0L
        while (!granted(androidPermissions) && !watch.gone) {
            if (watch.paused) {
                if (watch.resumedAfterPause) return
            } else if (waited >= DIALOG_SHOWS_MS) {
                return
            }
            delay(100)
            waited += 100
        }
    }

    private fun granted(androidPermissions: List<String>) = androidPermissions.all {
        ContextCompat.checkSelfPermission(builder.applicationContext, it) == PackageManager.PERMISSION_GRANTED
    }

    private fun stateOf(permission: Permission): PermissionState<Permission> {
        val androidPermissions = builder.androidPermissions(permission)
        if (granted(androidPermissions)) return PermissionState.Allowed
        val activity = ApplicationHolder.currentActivity
        val refusedForGood = permission in requested && activity != null &&
            androidPermissions.none { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
        return if (refusedForGood) PermissionState.Denied.Locked else PermissionState.Denied.Requestable
    }

    private class ActivityWatch(private val activity: Activity) : Application.ActivityLifecycleCallbacks {
        @Volatile var paused = false
        @Volatile var resumedAfterPause = false
        @Volatile var gone = false

        init {
            activity.application.registerActivityLifecycleCallbacks(this)
        }

        fun close() = activity.application.unregisterActivityLifecycleCallbacks(this)

        override fun onActivityPaused(activity: Activity) { if (activity === this.activity) paused = true }
        override fun onActivityResumed(activity: Activity) { if (activity === this.activity && paused) resumedAfterPause = true }
        override fun onActivityDestroyed(activity: Activity) { if (activity === this.activity) gone = true }
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }
}

/** The state of one permission; re-checked every second while collected, and on [refresh]. */
class PermissionStateRepo internal constructor(
    coroutineContext: CoroutineContext,
    private val check: () -> PermissionState<Permission>,
) : HotStateFlowRepo<PermissionState<Permission>>(coroutineContext, { check() }) {

    suspend fun refresh(): PermissionState<Permission> = takeAndChangeState { current ->
        val now = check()
        if (now == current) current.remain() else suspend { now }
    }

    override suspend fun collect(collector: FlowCollector<PermissionState<Permission>>) = coroutineScope {
        val poll = launch(Dispatchers.Default) {
            while (true) {
                delay(1_000)
                refresh()
            }
        }
        try {
            super.collect(collector)
        } finally {
            poll.cancel()
        }
    }
}
