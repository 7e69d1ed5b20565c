package bike.x.shared.service

import kotlinx.coroutines.flow.Flow

/**
 * Interface for a timer that emits ticks.
 */
interface TimerService {
    /**
     * Emits a new [Long] tick when the timer is active.
     */
    val tick: Flow<Long>
}
