/*
 * Models the ring lock's position as a Kaluga state: open (secured or unsecured), closed (weak or
 * strong), error or unknown, read from byte 0 of the state data.
 */
package bike.x.shared.models.lock

import com.splendo.kaluga.base.state.KalugaState

sealed class AxaLockRingLockState : KalugaState {
    companion object {
        const val BYTE_INDEX = 0
    }

    sealed class Open : AxaLockRingLockState() {
        object Secured : Open()
        object Unsecured : Open()
    }

    sealed class Closed : AxaLockRingLockState() {
        object Weak : Closed()
        object Strong : Closed()
    }

    object Error : AxaLockRingLockState()
    object Unknown : AxaLockRingLockState()
}
