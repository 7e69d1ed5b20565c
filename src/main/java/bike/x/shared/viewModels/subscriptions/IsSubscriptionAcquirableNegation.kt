/*
 * Suspending mapper that returns the logical negation of its Boolean input.
 */
package bike.x.shared.viewModels.subscriptions

internal class IsSubscriptionAcquirableNegation : suspend (Boolean) -> Boolean {
    override suspend fun invoke(value: Boolean): Boolean = !value
}
