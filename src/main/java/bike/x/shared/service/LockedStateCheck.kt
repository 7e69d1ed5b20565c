/*
 * Reports whether a lock state is LOCKED; every other state yields false.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Lock

class LockedStateCheck {
    suspend operator fun invoke(state: Lock.LockState): Boolean = when (state) {
        Lock.LockState.LOCKED -> true
        else -> false
    }
}
