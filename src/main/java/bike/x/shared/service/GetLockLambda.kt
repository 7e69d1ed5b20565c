/*
 * Finds the lock whose device id matches lockId, ignoring case, in a service state; an Empty state
 * yields null.
 */
package bike.x.shared.service

import bike.x.shared.models.lock.AxaLock

internal class GetLockLambda(private val lockId: String) {
    operator fun invoke(state: AxaLockServiceState): AxaLock? {
        return when (state) {
            AxaLockServiceState.Empty -> null
            is AxaLockServiceState.Found ->
                state.locks.find { it.deviceId.equals(lockId, true) }
        }
    }
}
