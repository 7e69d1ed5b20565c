/*
 * Does nothing when invoked; CancelSubscriptionAction passes it as the error alert's completion.
 */
package bike.x.shared.viewModels.subscriptions

internal object CancelAlertEmptyCallback : () -> Unit {
    override fun invoke() {}
}
