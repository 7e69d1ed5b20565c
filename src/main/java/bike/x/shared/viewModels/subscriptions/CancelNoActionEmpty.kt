/*
 * Singleton function object whose invoke has no effect, for () -> Unit slots.
 */
package bike.x.shared.viewModels.subscriptions

internal object CancelNoActionEmpty : () -> Unit {
    override fun invoke() {}
}
