/*
 * Returns a fixed message reporting that closing timed out, built lazily on invoke.
 */
package bike.x.shared.models.lock

private object CloseTimeoutLog : () -> String {
    override fun invoke() = "Time outed!"
}
