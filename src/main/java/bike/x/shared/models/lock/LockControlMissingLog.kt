/*
 * Returns a fixed message reporting that the lock control characteristic is null.
 */
package bike.x.shared.models.lock

private object LockControlMissingLog : () -> String {
    override fun invoke() = "Lock Control Characteristic is null!"
}
