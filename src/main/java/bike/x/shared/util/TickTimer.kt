/*
 * Publishes current epoch milliseconds as a Flow, updated by a fixed-rate background timer. Calls
 * to start and stop may alternate repeatedly.
 */
package bike.x.shared.util

import com.splendo.kaluga.base.utils.DefaultKalugaDate

import java.util.Timer

import kotlin.concurrent.fixedRateTimer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class TickTimer(private val intervalMillis: Long) {

    /**
     * Seeded at construction, so collectors receive a time even before start.
     */
    private val _tick = MutableStateFlow(DefaultKalugaDate.now().millisecondSinceEpoch)
    val tick: Flow<Long> = _tick

    private var timer: Timer? = null
    val isRunning get() = timer != null

    fun start(scope: CoroutineScope) {
        // This guard keeps a repeated call from creating a second timer.
        if (isRunning) return

        timer = fixedRateTimer(period = intervalMillis) {
            _tick.value = DefaultKalugaDate.now().millisecondSinceEpoch
        }
    }

    fun stop() {
        timer?.cancel()
        // Clearing the reference turns isRunning false, so that start can create a new timer.
        timer = null
    }

}
