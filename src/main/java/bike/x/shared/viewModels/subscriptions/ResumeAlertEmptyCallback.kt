/*
 * Does nothing when invoked; ResumeSubscriptionAction passes it as the error alert's completion.
 */
package bike.x.shared.viewModels.subscriptions

internal object ResumeAlertEmptyCallback : () -> Unit {
    override fun invoke() {}
}
