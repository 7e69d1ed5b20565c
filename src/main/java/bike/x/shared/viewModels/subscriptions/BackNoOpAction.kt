/*
 * Singleton no-argument callback whose invocation does nothing at all.
 */
package bike.x.shared.viewModels.subscriptions

object BackNoOpAction : () -> Unit {
    override fun invoke() {}
}
