/*
 * Returns a fixed message about finding the lock already locked, on each invoke.
 */
package bike.x.shared.models.lock

private object CloseLockedLog : () -> String {
    override fun invoke() = "Locked!?"
}
