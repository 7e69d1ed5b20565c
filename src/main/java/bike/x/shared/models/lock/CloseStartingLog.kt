/*
 * Returns a fixed message announcing that closing is about to start.
 */
package bike.x.shared.models.lock

private object CloseStartingLog : () -> String {
    override fun invoke() = "Will start closing"
}
