/*
 * Returns a fixed message reporting that closing failed, built only when invoked.
 */
package bike.x.shared.models.lock

private object CloseFailedLog : () -> String {
    override fun invoke() = "Failed to close!"
}
