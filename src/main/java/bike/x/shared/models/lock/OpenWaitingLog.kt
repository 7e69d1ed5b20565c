/*
 * Returns a fixed message saying the lock is still waiting to unlock.
 */
package bike.x.shared.models.lock

private object OpenWaitingLog : () -> String {
    override fun invoke() = "Waiting to unlock..."
}
