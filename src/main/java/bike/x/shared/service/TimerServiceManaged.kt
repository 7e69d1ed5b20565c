package bike.x.shared.service

import kotlinx.coroutines.CoroutineScope

/**
 * Interface for a managed [TickTimer], a timer that can be started or stopped.
 */
interface TimerServiceManaged : TimerService {
    /**
     * Start ticking in the given scope.
     */
    fun start(scope: CoroutineScope)

    /**
     * Stop ticking.
     */
    fun stop()
}
