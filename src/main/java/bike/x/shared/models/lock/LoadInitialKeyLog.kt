/*
 * On invoke, builds a message naming a lock id and its active key session.
 */
package bike.x.shared.models.lock

import bike.x.shared.service.AxaLockKeySession

private class LoadInitialKeyLog(private val lockId: String, private val session: AxaLockKeySession.Active) : () -> String {
    override fun invoke() = "Loading existing key for $lockId and $session"
}
