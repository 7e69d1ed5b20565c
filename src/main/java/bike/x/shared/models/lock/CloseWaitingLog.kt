/*
 * Returns a fixed message saying the lock is still waiting to close.
 */
package bike.x.shared.models.lock

private object CloseWaitingLog : () -> String {
    override fun invoke() = "Waiting to close..."
}
