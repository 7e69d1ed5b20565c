/*
 * Returns a fixed message announcing that a new key will be requested.
 */
package bike.x.shared.models.lock

private object LoadNewKeyLog : () -> String {
    override fun invoke() = "Will request new key!"
}
