/*
 * Backs a notifications settings screen with fixed strings, two on/off options exposed as
 * observables, and back and chat actions sent to the profile navigator. Each option's state lives
 * in a private MutableStateFlow that the UI observes through an initialized observable bound to
 * the view model's coroutine scope. The toggle handlers change that flow in the same scope. The
 * opt-in allows reading Koin's internal scope registry.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.profile

import bike.x.shared.models.AppVariant
import bike.x.shared.models.Strings
import bike.x.shared.navigation.ProfileRoutingNavigator
import bike.x.shared.util.toggle
import com.splendo.kaluga.alerts.BaseAlertPresenter
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel
import com.splendo.kaluga.hud.HUD
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class NotificationsViewModel(
    val alertBuilder: BaseAlertPresenter.Builder,
    val hudBuilder: HUD.Builder,
    private val navigator: ProfileRoutingNavigator,
) : BaseLifecycleViewModel(), KoinComponent {

    /**
     * Taken from Koin's root scope, not injected; isChatButtonVisible reads it during
     * construction, so AppVariant must be registered before this view model is built.
     */
    private val appVariant: AppVariant by lazy { getKoin().scopeRegistry.rootScope.get() }

    val isChatButtonVisible = appVariant.isChatEnabled

    val title = Strings.notificationsTitleText
    val subTitle = Strings.notificationsSubtitleText

    /**
     * The active ride option starts off, while the nearby parking spot option starts on.
     */
    private val activeRideOptionStateSource = MutableStateFlow(false)
    val activeRideOptionState = activeRideOptionStateSource.toInitializedObservable(coroutineScope)
    val activeRideOptionTitle = Strings.notificationsActiveRideTitle
    val activeRideOptionSubtitle = Strings.notificationsActiveRideSubtitle

    private val nearbyParkingSpotOptionStateSource = MutableStateFlow(true)
    val nearbyParkingSpotOptionState = nearbyParkingSpotOptionStateSource.toInitializedObservable(coroutineScope)
    val nearbyParkingSpotOptionTitle = Strings.notificationsParkingSpotNearbyTitle
    val nearbyParkingSpotOptionSubtitle = Strings.notificationsParkingSpotNearbySubtitle

    fun onToggleActiveRide() {
        coroutineScope.launch {
            activeRideOptionStateSource.toggle()
        }
    }

    fun onToggleNearbyParkingSpot() {
        coroutineScope.launch {
            nearbyParkingSpotOptionStateSource.toggle()
        }
    }

    fun onBackPressed() {
        navigator.navigate(ProfileRoutingNavigator.RoutingState.Root)
    }

    fun onChatPressed() {
        navigator.showChat()
    }
}
