/*
 * Shows the toolbar on root, journey, parking, damage, booking, pending-payment and
 * disabled-services states, and hides it on the others.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.navigation.HomeRoutingNavigator.RoutingState

/**
 * With no else branch, this when expression must cover every RoutingState case, so a new state
 * fails to compile until it is placed here.
 */
internal fun BaseHomeViewModel.isToolbarViewVisible(
    routingState: RoutingState,
): Boolean =
    when (routingState) {
        is RoutingState.Root,
        is RoutingState.ActiveJourney,
        is RoutingState.ParkingSpot,
        is RoutingState.DamageReport,
        is RoutingState.Booking,
        RoutingState.PendingPayment,
        -> true
        is RoutingState.DisabledServices,
        -> true
        is RoutingState.Profile,
        is RoutingState.SelectAccount,
        is RoutingState.PermissionsRequest,
        RoutingState.TermsAndConditionsRequest,
        -> false
        is RoutingState.ChargeBike -> false
        is RoutingState.Redirect -> false
    }
