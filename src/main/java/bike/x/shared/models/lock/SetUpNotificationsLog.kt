/*
 * Returns a fixed message saying notifications are currently being set up.
 */
package bike.x.shared.models.lock

private object SetUpNotificationsLog : () -> String {
    override fun invoke() = "Setting up notifications"
}
