/*
 * Singleton callback that does nothing when invoked, usable as a placeholder action.
 */
package bike.x.shared.viewModels.subscriptions

object SubscriptionPressedNoOpAction : () -> Unit {
    override fun invoke() {}
}
