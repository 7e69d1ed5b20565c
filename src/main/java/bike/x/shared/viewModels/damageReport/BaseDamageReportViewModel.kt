/*
 * Shared base for the damage-report steps. It keeps the journey, parking spot, defect and
 * navigator, and leaves forward navigation to each step. A back press is mapped from the current
 * routing state to a target.
 */
package bike.x.shared.viewModels.damageReport

import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.navigation.DamageReportRoutingNavigator
import bike.x.shared.navigation.HomeRoutingNavigator

import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel

import org.koin.core.component.KoinComponent

abstract class BaseDamageReportViewModel(
    open val journeyInfo: JourneyInfo,
    open val parkingSpotId: String,
    open val defect: String?,
    open val navigator: DamageReportRoutingNavigator
) : BaseLifecycleViewModel(), KoinComponent {

    abstract fun onNextPressed()

    fun onBackPressed() {
        when (navigator.routingState.value) {
            DamageReportRoutingNavigator.RoutingState.Root -> {
                handleBackToParentNavigation()
            }
            is DamageReportRoutingNavigator.RoutingState.AddDefect -> {
                navigator.navigate(DamageReportRoutingNavigator.RoutingState.Root)
            }
            is DamageReportRoutingNavigator.RoutingState.Instructions -> {
                // With no recorded previous state, the back press leaves the flow instead.
                navigator.previousRoutingState.value?.let {
                    navigator.navigate(it)
                } ?: handleBackToParentNavigation()
            }
            is DamageReportRoutingNavigator.RoutingState.FinishReport -> {
                // Only the journey and parking spot are passed, so no defect text is handed back
                // to this state.
                navigator.navigate(
                    DamageReportRoutingNavigator.RoutingState.AddDefect(journeyInfo, parkingSpotId)
                )
            }
            else -> {}
        }
    }

    /**
     * Goes to the parent's previous state when there is one, and otherwise to home Root. With no
     * parent, nothing happens.
     */
    private fun handleBackToParentNavigation() {
        navigator.parent?.previousRoutingState?.value?.let { navigationState ->
            navigator.parent?.navigate(navigationState)
        } ?: navigator.parent?.navigate(HomeRoutingNavigator.RoutingState.Root)
    }
}
