/*
 * Singleton function object that does nothing when invoked, for any () -> Unit slot.
 */
package bike.x.shared.viewModels.subscriptions

internal object BuildErrorDialogEmptyAction : () -> Unit {
    override fun invoke() {}
}
