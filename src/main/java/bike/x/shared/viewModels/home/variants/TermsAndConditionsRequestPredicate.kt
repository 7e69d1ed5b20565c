/*
 * Suspending predicate on routing states that is true only when the state is
 * TermsAndConditionsRequest.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.navigation.HomeRoutingNavigator

internal class TermsAndConditionsRequestPredicate : suspend (HomeRoutingNavigator.RoutingState) -> Boolean {
    /**
     * A plain type check, so it never suspends despite the suspend signature.
     */
    override suspend fun invoke(state: HomeRoutingNavigator.RoutingState) =
        state is HomeRoutingNavigator.RoutingState.TermsAndConditionsRequest
}
