/*
 * Returns a fixed message announcing that opening is about to start.
 */
package bike.x.shared.models.lock

private object OpenStartingLog : () -> String {
    override fun invoke() = "Will start opening"
}
