/*
 * Listens for named broadcasts through Android's LocalBroadcastManager on the application context.
 * addListener wraps the callback in a receiver that filters on the name as the intent action and
 * registers it. It then returns a Listener whose cancel unregisters that same receiver.
 */
package bike.x.shared.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.splendo.kaluga.base.ApplicationHolder

class BroadcastServiceImpl : BroadcastService {

    /**
     * Holds the exact receiver object, because unregistering needs the instance that was
     * registered.
     */
    class Listener(private val receiver: BroadcastReceiver) : BroadcastListener {
        override fun cancel() {
            LocalBroadcastManager.getInstance(ApplicationHolder.applicationContext)
                .unregisterReceiver(receiver)
        }
    }

    override fun addListener(
        name: String,
        callback: () -> Unit,
    ): BroadcastListener {
        val receiver =
            object : BroadcastReceiver() {
                override fun onReceive(
                    context: Context?,
                    intent: Intent?,
                ) {
                    // The context and intent are ignored, so the callback gets no broadcast data.
                    callback()
                }
            }
        LocalBroadcastManager.getInstance(ApplicationHolder.applicationContext)
            .registerReceiver(receiver, IntentFilter(name))
        return Listener(receiver)
    }
}
