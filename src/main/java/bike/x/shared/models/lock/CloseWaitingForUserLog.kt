/*
 * Returns a fixed message saying the close is waiting on the user.
 */
package bike.x.shared.models.lock

private object CloseWaitingForUserLog : () -> String {
    override fun invoke() = "Waiting for user..."
}
