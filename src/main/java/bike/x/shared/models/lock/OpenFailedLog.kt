/*
 * Returns a fixed message reporting that opening failed, produced on each invoke.
 */
package bike.x.shared.models.lock

private object OpenFailedLog : () -> String {
    override fun invoke() = "Failed to open!"
}
