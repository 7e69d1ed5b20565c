/*
 * Returns a fixed message reporting that unlocking finished, built only when invoked.
 */
package bike.x.shared.models.lock

private object OpenDoneLog : () -> String {
    override fun invoke() = "Did unlocked!"
}
