// Stand-in for Kaluga's Bluetooth monitor (com.splendo.kaluga.bluetooth.BluetoothMonitor), which
// Maven Central does not serve: whether Bluetooth is on, from Android's BluetoothAdapter, updated by
// its ACTION_STATE_CHANGED broadcast once monitoring has started.
package com.splendo.kaluga.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.splendo.kaluga.base.ApplicationHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class BluetoothMonitor private constructor(private val adapter: BluetoothAdapter?, private val context: Context) {

    class Builder(
        private val bluetoothAdapter: BluetoothAdapter?,
        private val context: Context = ApplicationHolder.applicationContext,
    ) {
        fun create() = BluetoothMonitor(bluetoothAdapter, context)
    }

    private val enabled = MutableStateFlow(read())
    val isEnabled: StateFlow<Boolean> = enabled
    private var receiver: BroadcastReceiver? = null

    // Without an adapter (or without the permission to ask it) Bluetooth counts as off.
    private fun read(): Boolean = try {
        adapter?.isEnabled == true
    } catch (e: SecurityException) {
        false
    }

    @Synchronized
    fun startMonitoring() {
        enabled.value = read()
        if (receiver != null) return
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                enabled.value = read()
            }
        }.also {
            ContextCompat.registerReceiver(context, it, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), ContextCompat.RECEIVER_EXPORTED)
        }
    }
}
