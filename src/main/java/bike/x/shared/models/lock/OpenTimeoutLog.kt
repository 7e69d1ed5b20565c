/*
 * Returns a fixed message reporting that opening timed out, built lazily on invoke.
 */
package bike.x.shared.models.lock

private object OpenTimeoutLog : () -> String {
    override fun invoke() = "Time outed!"
}
