/*
 * Deferred log text: the message naming the lock and its state is built only when invoked.
 */
package bike.x.shared.service

import bike.x.shared.models.lock.AxaLockState

internal class UnlockBlockingWaitMessage(private val lockId: String, private val state: AxaLockState) : () -> String {
    override fun invoke(): String = "Waiting to be unlocked $lockId in $state"
}
