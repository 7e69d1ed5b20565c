/*
 * No-argument function object whose invoke does nothing and returns Unit.
 */
package bike.x.shared.viewModels.home.variants

internal object PaymentErrorDismissAction : () -> Unit {
    override fun invoke() {
    }
}
