package bike.x.shared.mocks

import bike.x.shared.service.TimerServiceManaged

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Never ticks by itself; tests drive tick by setting tickValue and check how often start and stop
 * were called.
 */
class TimerServiceMock: TimerServiceManaged {
    val startCalledTimes = MutableStateFlow(0)
    val stopCalledTimes = MutableStateFlow(0)
    val tickValue = MutableStateFlow(0L)

    override val tick: Flow<Long>
        get() = tickValue

    /**
     * The scope is ignored, so nothing is launched and no job outlives the test.
     */
    override fun start(scope: CoroutineScope) {
        startCalledTimes.value = startCalledTimes.value + 1
    }

    override fun stop() {
        stopCalledTimes.value = stopCalledTimes.value + 1
    }
}
