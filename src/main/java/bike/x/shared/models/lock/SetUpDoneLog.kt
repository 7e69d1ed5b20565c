/*
 * Returns a fixed message reporting that setup has fully finished.
 */
package bike.x.shared.models.lock

private object SetUpDoneLog : () -> String {
    override fun invoke() = "All done"
}
