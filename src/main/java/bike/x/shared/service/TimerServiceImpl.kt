package bike.x.shared.service

import bike.x.shared.util.TickTimer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Exposes [TickTimer] as a service class for use in other services.
 */
class TimerServiceImpl : TimerServiceManaged {
    private val timer = TickTimer(1000L)

    override fun start(scope: CoroutineScope) = timer.start(scope)
    override fun stop() = timer.stop()
    /**
     * The same timer backs start, stop and tick, so start and stop govern what tick subscribers
     * receive.
     */
    override val tick: Flow<Long> = timer.tick
}
