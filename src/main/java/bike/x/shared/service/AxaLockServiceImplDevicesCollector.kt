/*
 * Folds each new device-with-lock list into the service state, choosing the next state by the
 * current state and whether the list is empty.
 */
package bike.x.shared.service

import com.splendo.kaluga.logging.debug

import kotlinx.coroutines.flow.FlowCollector

internal class AxaLockServiceImplDevicesCollector(
    private val impl: AxaLockServiceImpl,
) : FlowCollector<List<DeviceStateWithLock>> {

    override suspend fun emit(value: List<DeviceStateWithLock>) {
        debug("AxaLockService") { "New locks list is $value" }
        impl.takeAndChangeState {
            when (it) {
                is AxaLockServiceState.Empty -> if (value.isNotEmpty()) {
                    it.found(value)
                } else {
                    it.remain()
                }

                is AxaLockServiceState.Found -> if (value.isNotEmpty()) {
                    it.merge(value)
                } else {
                    it.empty
                }
            }
        }
    }
}
