/*
 * Click handler whose invoke does nothing at all.
 */
package bike.x.shared.viewModels.journey.content

internal object PendingButtonClick : () -> Unit {
    override fun invoke() {
    }
}
