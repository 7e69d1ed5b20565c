// Stand-in for Kaluga's location monitor (com.splendo.kaluga.location.LocationMonitor), which
// Maven Central does not serve: whether location is turned on, from Android's LocationManager,
// updated by its PROVIDERS_CHANGED and MODE_CHANGED broadcasts once monitoring has started.
package com.splendo.kaluga.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.splendo.kaluga.base.ApplicationHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * isEnabled holds the setting read at construction, read again on each startMonitoring call and
 * then on each provider or mode broadcast. Later calls register no second receiver.
 */
class LocationMonitor private constructor(private val context: Context) {

    class Builder(private val context: Context? = null) {
        fun create() = LocationMonitor(context ?: ApplicationHolder.applicationContext)
    }

    private val enabled = MutableStateFlow(read())
    val isEnabled: StateFlow<Boolean> = enabled
    private var receiver: BroadcastReceiver? = null

    private fun read(): Boolean =
        (context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.let { LocationManagerCompat.isLocationEnabled(it) } == true

    @Synchronized
    fun startMonitoring() {
        enabled.value = read()
        if (receiver != null) return
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                enabled.value = read()
            }
        }.also {
            val filter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION).apply { addAction(LocationManager.MODE_CHANGED_ACTION) }
            ContextCompat.registerReceiver(context, it, filter, ContextCompat.RECEIVER_EXPORTED)
        }
    }
}
