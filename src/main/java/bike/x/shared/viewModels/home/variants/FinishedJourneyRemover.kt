/*
 * Collects home routing states from a flow and, for each emitted state, may clear finished
 * journeys through the view model's journeyChanges.
 */
package bike.x.shared.viewModels.home.variants

import bike.x.shared.navigation.HomeRoutingNavigator
import kotlinx.coroutines.flow.FlowCollector

internal class FinishedJourneyRemover<T>(
    private val viewModel: BaseHomeViewModel,
) : FlowCollector<HomeRoutingNavigator.RoutingState> {

    // Finished journeys are cleared when navigation reaches root, a parking spot or the profile.
    override suspend fun emit(state: HomeRoutingNavigator.RoutingState) {
        // isOtherState is true when the state is none of the three listed kinds, so the negated
        // check below removes finished journeys only for those three; for example, Booking gives
        // true and skips removal.
        val isOtherState =
            (state is HomeRoutingNavigator.RoutingState.Root ||
                state is HomeRoutingNavigator.RoutingState.ParkingSpot ||
                state is HomeRoutingNavigator.RoutingState.Profile) == false
        if (!isOtherState) {
            viewModel.journeyChanges.removeAllFinished()
        }
    }
}
