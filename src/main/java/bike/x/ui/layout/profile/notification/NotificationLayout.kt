/*
 * Shows a profile screen with two notification switches, one for the active-ride option and one
 * for the nearby-parking-spot option. NotificationLayout builds a NotificationsViewModel bound to
 * the given navigator and hands it to NotificationsViewLayout. That layout collects the view
 * model's two option state flows and draws one settings row per option inside a rounded card, with
 * a top bar and the view model's title and subtitle. Each row's switch only reports a tap through
 * its callback, and its checked value always comes from the collected flow. System back and the
 * top-bar back button both call the same onBackPressed handler.
 */
package bike.x.ui.layout.profile.notification

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import bike.x.shared.navigation.ProfileRoutingNavigator
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextStyles
import bike.x.shared.viewModels.profile.NotificationsViewModel
import bike.x.ui.common.util.BackHandler
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.view.AuthNavigationType
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.common.view.TopBar
import bike.x.ui.common.view.XBText
import bike.x.ui.layout.general.WrapperLayout
import com.splendo.kaluga.alerts.AlertPresenter
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable
import com.splendo.kaluga.hud.HUD

@Composable
fun NotificationLayout(navigator: ProfileRoutingNavigator) {
    // The view model is remembered per navigator and passed to ViewModelComposable, so
    // recomposition reuses the same instance.
    ViewModelComposable(
        viewModel = remember(navigator) {
            NotificationsViewModel(
                alertBuilder = AlertPresenter.Builder(),
                hudBuilder = HUD.Builder(),
                navigator = navigator
            )
        }
    ) {
        // Inside the ViewModelComposable content lambda the remembered view model is the receiver,
        // so this passes that same instance down to the layout.
        NotificationsViewLayout(viewModel = this)
    }
}

@Composable
fun NotificationsViewLayout(viewModel: NotificationsViewModel) {
    // collectAsState subscribes to the flow and recomposes this layout each time it emits a new
    // value, so the switches follow the view model's state rather than keeping their own.
    val activeRideOptionState by viewModel.activeRideOptionState.stateFlow.collectAsState()
    val nearbyParkingSpotOptionState by viewModel.nearbyParkingSpotOptionState.stateFlow.collectAsState()
    // Routes the system back gesture to the same handler as the top bar's back button, so both
    // exits behave the same.
    BackHandler { viewModel.onBackPressed() }
    WrapperLayout(
        topBar = {
            TopBar(
                modifier = Modifier.padding(
                    top = LayoutConstants.paddingLarge.dp,
                    bottom = LayoutConstants.paddingLarge.dp
                ),
                onBackPressed = viewModel::onBackPressed,
                onChatPressed = viewModel::onChatPressed,
                navigationType = AuthNavigationType.Back,
                isChatButtonVisible = viewModel.isChatButtonVisible,
                color = LocalAppColors.current.onPrimaryColor.composeThemedColor(),
            )
        },
        body = {
            NonElevatedRoundedCard(modifier = Modifier.padding(horizontal = LayoutConstants.paddingMedium.dp)) {
                Column {
                    ProfileNotificationSettingsRow(
                        title = viewModel.activeRideOptionTitle,
                        detail = viewModel.activeRideOptionSubtitle,
                        enabled = activeRideOptionState,
                        onToggle = viewModel::onToggleActiveRide,
                    )
                    // The last row in the card turns its divider off, so lines appear only between
                    // rows and never under the final one.
                    ProfileNotificationSettingsRow(
                        title = viewModel.nearbyParkingSpotOptionTitle,
                        detail = viewModel.nearbyParkingSpotOptionSubtitle,
                        enabled = nearbyParkingSpotOptionState,
                        onToggle = viewModel::onToggleNearbyParkingSpot,
                        showDivider = false,
                    )
                }
            }
        },
        title = viewModel.title,
        subTitle = viewModel.subTitle,
    )
}

@Composable
fun ProfileNotificationSettingsRow(
    title: String,
    detail: String,
    enabled: Boolean,
    onToggle: () -> Unit,
    showDivider: Boolean = true
) {
    // The text column and the switch are layered in one Box. The top padding spaces this row from
    // the one above it, and the Spacer at the end of the column supplies the space below.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = LayoutConstants.paddingMedium.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = LayoutConstants.paddingLarge.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            XBText(title)
            XBText(detail, textStyle = TextStyles.textOnBackground4Medium)
            Spacer(modifier = Modifier.height(LayoutConstants.paddingMediumLarge.dp))
        }
        // The new checked value passed to onCheckedChange is ignored, and only onToggle is called.
        // The switch keeps showing enabled until the collected flow emits a different value, so
        // the view model decides the result of a tap.
        Switch(
            checked = enabled,
            onCheckedChange = {
                onToggle()
            },
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = LayoutConstants.paddingLarge.dp),
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color(LocalAppColors.current.onPrimary),
                checkedTrackColor = Color(LocalAppColors.current.unlock),
                uncheckedThumbColor = Color(LocalAppColors.current.onPrimary),
                uncheckedTrackColor = Color(LocalAppColors.current.onBackground3)
            )
        )
        // The divider sits at the bottom-left of the row at half opacity. Its top edge follows the
        // Spacer, so it lands just below the detail text.
        if (showDivider) {
            Divider(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .alpha(0.5f),
                color = LocalAppColors.current.onBackground4Color.composeThemedColor()
            )
        }
    }
}
