/*
 * Returns a fixed message saying the lock state is being read.
 */
package bike.x.shared.models.lock

private object SetUpReadingStateLog : () -> String {
    override fun invoke() = "Reading state"
}
