/*
 * Builds the profile area of the app. ProfileLayout creates and keeps one ProfileViewModel,
 * collects its visibility flags, and renders either one sub-screen, passing it the view model's
 * navigator, or the profile menu from ProfileLayoutImpl. The menu reads titles, options and app
 * labels from the same view model and sends back, chat and sign-out presses to it. ProfileHeader
 * is a separate padded title-and-body block that uses no view-model state.
 */
package bike.x.ui.layout.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bike.x.shared.navigation.ProfileRoutingNavigator
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextStyles
import bike.x.shared.viewModels.profile.ProfileViewModel
import bike.x.shared.viewModels.profile.appInfo.AppInfoType
import bike.x.ui.common.util.BackHandler
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.view.AuthNavigationType
import bike.x.ui.common.view.TopBar
import bike.x.ui.common.view.XBLinkButton
import bike.x.ui.common.view.XBText
import bike.x.ui.common.view.XBTitleText
import bike.x.ui.layout.general.WrapperLayout
import bike.x.ui.layout.profile.account.AccountLayout
import bike.x.ui.layout.profile.appInfo.AppInfoLayout
import bike.x.ui.layout.profile.notification.NotificationLayout
import bike.x.ui.layout.profile.payment.PaymentLayout
import bike.x.ui.layout.profile.subscription.SubscriptionsLayout
import bike.x.ui.layout.profile.support.SupportLayout
import com.splendo.kaluga.alerts.AlertPresenter
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable
import com.splendo.kaluga.architecture.compose.viewModel.storeAndRemember
import com.splendo.kaluga.hud.HUD

@Composable
fun ProfileLayout() {
    // storeAndRemember keeps this view model across recompositions, so the navigator starting at
    // Root is built once and not on every redraw.
    val viewModel = storeAndRemember {
        ProfileViewModel(AlertPresenter.Builder(), HUD.Builder(), ProfileRoutingNavigator(ProfileRoutingNavigator.RoutingState.Root))
    }
    ViewModelComposable(viewModel) {
        // Each flag is collected as Compose state, so a new value in any of these flows recomposes
        // this block and runs the sub-screen choice again.
        val isAccountVisible by isAccountVisible.stateFlow.collectAsState()
        val isPaymentsVisible by isPaymentsVisible.stateFlow.collectAsState()
        val isSubscriptionsVisible by isSubscriptionsVisible.stateFlow.collectAsState()
        val isAboutVisible by isAboutVisible.stateFlow.collectAsState()
        val isFaqVisible by isFaqVisible.stateFlow.collectAsState()
        val isSupportVisible by isSupportVisible.stateFlow.collectAsState()
        val isNotificationsVisible by isNotificationsVisible.stateFlow.collectAsState()
        // The profile navigator's state picks the sub-screen; the menu shows at its root.
        when {
            // Branches are tested top to bottom, so if two flags were true at once the earlier one
            // wins. For example, account and payments both true shows only AccountLayout. When
            // every flag is false, the menu is drawn with this same view model.
            isAccountVisible -> AccountLayout(navigator)
            isPaymentsVisible -> PaymentLayout(navigator)
            isSubscriptionsVisible -> SubscriptionsLayout(navigator)
            isAboutVisible -> AppInfoLayout(navigator, AppInfoType.About)
            isFaqVisible -> AppInfoLayout(navigator, AppInfoType.Faq)
            isSupportVisible -> SupportLayout(navigator)
            isNotificationsVisible -> NotificationLayout(navigator)
            else -> ProfileLayoutImpl(this)
        }
    }
}

@Composable
fun ProfileLayoutImpl(viewModel: ProfileViewModel) {
    // A system back press calls the same onClosePressed as the top bar's back button, so both
    // leave the menu the same way.
    BackHandler {
        viewModel.onClosePressed()
    }
    WrapperLayout(
        topBar = {
            TopBar(
                modifier = Modifier.padding(top = LayoutConstants.paddingLarge.dp, bottom = LayoutConstants.paddingLarge.dp),
                onBackPressed = viewModel::onClosePressed,
                onChatPressed = viewModel::onChatPressed,
                navigationType = AuthNavigationType.Back,
                isChatButtonVisible = viewModel.isChatButtonVisible,
                color = LocalAppColors.current.onPrimaryColor.composeThemedColor()
            )
        },
        body = {
            Column {
                // The options are collected inside the body, so a new options list redraws only
                // this column's content.
                val profileOptions = viewModel.profileOptions.stateFlow.collectAsState()
                ProfileOptionsLayout(profileOptions.value)
                XBLinkButton(
                    modifier = Modifier.padding(top = LayoutConstants.paddingLarge.dp).align(Alignment.CenterHorizontally),
                    onClick = viewModel::onSignOutPressed,
                    text = viewModel.signOutButtonTitle,
                    textStyle = TextStyles.textErrorLarge,
                )
                // A weight of 1f takes the column's leftover height, which pushes the app name and
                // version labels below it to the bottom.
                Spacer(modifier = Modifier.weight(1f))
                XBText(
                    text = viewModel.appName,
                    modifier = Modifier.padding(bottom = LayoutConstants.paddingSmall.dp).align(Alignment.CenterHorizontally),
                )
                // The version label gets medium bottom padding, while the name above it gets small
                // padding, so the pair sits a little above the bottom edge.
                XBText(
                    text = viewModel.appVersionLabelText,
                    modifier = Modifier.padding(bottom = LayoutConstants.paddingMedium.dp).align(Alignment.CenterHorizontally),
                )
            }
        },
        title = viewModel.title,
        subTitle = viewModel.appName,
    )
}

@Composable
fun ProfileHeader(title: String, body: String) {
    // Large padding goes on every side of the block, and the title's small bottom padding is the
    // only gap between the title and the body.
    Column(modifier = Modifier.padding(LayoutConstants.paddingLarge.dp)) {
        XBTitleText(
            modifier = Modifier.padding(bottom = LayoutConstants.paddingSmall.dp),
            text = title
        )
        XBText(body)
    }
}
