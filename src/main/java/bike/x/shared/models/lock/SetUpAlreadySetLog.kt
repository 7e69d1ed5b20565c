/*
 * Returns a fixed message saying notifications were already set up.
 */
package bike.x.shared.models.lock

private object SetUpAlreadySetLog : () -> String {
    override fun invoke() = "Notifications already set"
}
