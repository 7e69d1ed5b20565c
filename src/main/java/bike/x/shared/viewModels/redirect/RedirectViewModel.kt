/*
 * Drives a redirect screen, turning the home navigator's Redirect routing state and the injected
 * app variant into texts and button actions. Title and description follow navigator.routingState,
 * keep only Redirect states and map each reason to a string. Both start as an empty string until
 * the first Redirect arrives. Button labels are fixed once at construction. The two press handlers
 * either open the submerchant's external app or navigate to account selection, depending on
 * whether the variant is HYBRID.
 */
package bike.x.shared.viewModels.redirect

import bike.x.shared.models.AppVariant
import bike.x.shared.models.AppVariantType
import bike.x.shared.models.Strings
import bike.x.shared.navigation.ExternalAppHandler
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.util.capitalize

import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel
import com.splendo.kaluga.base.text.format

import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RedirectViewModel internal constructor(
    private val navigator: HomeRoutingNavigator,
) : BaseLifecycleViewModel(),
    KoinComponent {
    private val appVariant: AppVariant by inject()
    private val externalAppService: ExternalAppHandler by inject()

    /**
     * Read once at construction and may be null; it fills the name slot of every HYBRID format
     * string below.
     */
    private val submerchant = appVariant.submerchant

    /**
     * Other routing states are filtered out rather than mapped, so the title only changes when a
     * new Redirect state is emitted.
     */
    val titleText: FlowInitializedObservable<String> =
        navigator.routingState
            .filterIsInstance<HomeRoutingNavigator.RoutingState.Redirect>()
            .map { redirect ->
                when (redirect.redirectState) {
                    HomeRoutingNavigator.RoutingState.Redirect.RedirectState.TompReservationReservationEnded ->
                        Strings.tompRedirectNoJourneysOrReservationsTitle

                    HomeRoutingNavigator.RoutingState.Redirect.RedirectState.DeeplinkExpired ->
                        Strings.tompRedirectTokenExpiredTitle

                    HomeRoutingNavigator.RoutingState.Redirect.RedirectState.TompBookingEnded ->
                        Strings.redirectTompBookingEndedTitle
                }
            }
            .toInitializedObservable("", coroutineScope)

    val descriptionText: FlowInitializedObservable<String> =
        navigator.routingState
            .filterIsInstance<HomeRoutingNavigator.RoutingState.Redirect>()
            .map { redirect ->
                when (redirect.redirectState) {
                    HomeRoutingNavigator.RoutingState.Redirect.RedirectState.TompReservationReservationEnded ->
                        Strings.tompRedirectNoJourneysOrReservationsDescriptionFormat.format(
                            submerchant?.name,
                        )

                    // An expired deeplink names the submerchant only for HYBRID variants; every
                    // other variant gets the fixed booking description.
                    HomeRoutingNavigator.RoutingState.Redirect.RedirectState.DeeplinkExpired ->
                        if (appVariant.type == AppVariantType.HYBRID) {
                            Strings.tompRedirectTokenExpiredDescriptionFormat.format(
                                submerchant?.name,
                            )
                        } else {
                            Strings.bookingRedirectTokenExpiredDescription
                        }

                    HomeRoutingNavigator.RoutingState.Redirect.RedirectState.TompBookingEnded ->
                        Strings.redirectTompBookingEndedDescription
                }
            }
            .toInitializedObservable("", coroutineScope)

    /**
     * Computed once from the variant, so a HYBRID app shows a label naming the submerchant, while
     * other variants show the fixed booking label.
     */
    val buttonText =
        if (appVariant.type == AppVariantType.HYBRID) {
            Strings.tompRedirectButtonFormat.format(
                submerchant?.name,
            )
        } else {
            Strings.bookingRedirectButton
        }

    /**
     * Non-HYBRID variants get an empty label, which matches onCompanionLoginButtonPressed doing
     * nothing for them.
     */
    val companionLoginButtonText =
        if (appVariant.type == AppVariantType.HYBRID) {
            Strings.companionLoginButtonTextFormat.format(
                appVariant.merchant.capitalize(),
            )
        } else {
            ""
        }

    fun onRedirectPressed() {
        if (appVariant.type == AppVariantType.HYBRID) {
            // With no submerchant configured, the press is silently ignored.
            submerchant?.let { externalAppService.openSubmerchantApp(it) }
        } else {
            // Non-HYBRID variants go to account selection, the same destination as the HYBRID
            // companion login button.
            navigator.navigate(HomeRoutingNavigator.RoutingState.SelectAccount)
        }
    }

    fun onCompanionLoginButtonPressed() {
        if (appVariant.type == AppVariantType.HYBRID) {
            navigator.navigate(HomeRoutingNavigator.RoutingState.SelectAccount)
        }
    }
}
