@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package bike.x.shared.viewModels.toolbar

import bike.x.shared.models.AppPermission
import bike.x.shared.models.AppVariant
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.navigation.HomeRoutingNavigator.RoutingState
import bike.x.shared.service.AuthUserState
import bike.x.shared.service.ChatService
import bike.x.shared.service.UserAuthService
import bike.x.shared.service.monitoring.PermissionsService

import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseLifecycleViewModel

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ToolbarViewModel(
    private val onAdjustMap: () -> Unit,
    private val navigator: HomeRoutingNavigator,
) : BaseLifecycleViewModel(), KoinComponent {
    private val chatService: ChatService by inject()
    private val authService: UserAuthService by inject()
    private val permissionsService: PermissionsService by inject()

    // Resolved from the root scope, not from a component scope
    val appVariant: AppVariant by lazy { getKoin().scopeRegistry.rootScope.get<AppVariant>() }

    /**
     * Read once at construction and not observed afterwards.
     */
    val isChatButtonVisible: Boolean = chatService.isEnabled()
    val isProfileBadgeVisible: Boolean = true

    /**
     * isEnabled() is checked again on each unread count, so the badge stays hidden while chat is
     * disabled, even with unread messages. It starts hidden (false) until the flow emits.
     */
    val isChatBadgeVisible: FlowInitializedObservable<Boolean> =
        chatService.unreadCount
            .mapLatest {
                chatService.isEnabled() && it > 0
            }.toInitializedObservable(false, coroutineScope)

    /**
     * Starts at 0 until unreadCount emits. It is not gated by isEnabled(), so callers rely on
     * isChatBadgeVisible for visibility.
     */
    val chatBadgeNumber: FlowInitializedObservable<Int> = chatService.unreadCount.toInitializedObservable(0, coroutineScope)

    fun onProfilePressed() {
        coroutineScope.launch {
            navigator.navigate(
                when (authService.authUserState.firstOrNull()) {
                    null -> RoutingState.SelectAccount
                    is AuthUserState.LoggedIn -> RoutingState.Profile
                    is AuthUserState.NotLoggedIn -> RoutingState.SelectAccount
                },
            )
        }
    }

    fun onChatPressed() = navigator.showChat()

    /**
     * Zoom and centre on the map only once location access is granted; otherwise open the
     * permission request for LOCATION instead of calling onAdjustMap.
     */
    fun onAdjustMapZoomAndCenterPressed() {
        coroutineScope.launch {
            if (permissionsService.locationPermissionGranted.first()) {
                onAdjustMap()
            } else {
                navigator.navigate(RoutingState.PermissionsRequest(listOf(AppPermission.LOCATION)))
            }
        }
    }
}
