/*
 * Builds the subscriptions profile screen with Compose: a screen view model is created through
 * storeAndRemember, and the body runs with it as receiver. The body shows a top bar, then a
 * rounded card holding a header and a list of subscription rows, then a footer text. The rows come
 * from the view model's validPlans flow, collected as Compose state, so the list redraws whenever
 * the flow emits. Each row gets its own remembered row view model, and the same navigator is
 * passed to the screen and to every row.
 */
package bike.x.ui.layout.profile.subscription

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import bike.x.shared.models.SubscriptionRowInfo
import bike.x.shared.models.data.Subscription
import bike.x.shared.models.data.SubscriptionPlan
import bike.x.shared.navigation.ProfileRoutingNavigator
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextStyles
import bike.x.shared.viewModels.subscriptions.SubscriptionsRowViewModel
import bike.x.shared.viewModels.subscriptions.SubscriptionsViewModel
import bike.x.ui.common.util.BackHandler
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.view.AuthNavigationType
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.common.view.TopBar
import bike.x.ui.common.view.XBText
import bike.x.ui.layout.profile.ProfileHeader

import com.splendo.kaluga.alerts.AlertPresenter
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable
import com.splendo.kaluga.architecture.compose.viewModel.storeAndRemember

@Composable
fun SubscriptionsLayout(navigator: ProfileRoutingNavigator) = ViewModelComposable(
    storeAndRemember {
        SubscriptionsViewModel(
            navigator = navigator
        )
    }
) {
    // System back goes to the view model's onBackPressed, the same handler the top bar's back
    // button uses, so both back paths behave alike.
    BackHandler { onBackPressed() }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LocalAppColors.current.backgroundColor.composeThemedColor()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TopBar(
            modifier = Modifier.padding(
                top = LayoutConstants.paddingLarge.dp,
                bottom = LayoutConstants.paddingLarge.dp
            ),
            onBackPressed = this@ViewModelComposable::onBackPressed,
            onChatPressed = this@ViewModelComposable::onChatPressed,
            navigationType = AuthNavigationType.Back,
            isChatButtonVisible = isChatButtonVisible
        )
        // The view model's texts are read into locals during this composition, and the card and
        // footer below use these locals.
        val title = title
        val subtitle = subtitle
        val footerText = footerText
        // With the by delegate, each new list emitted by validPlans triggers a recomposition that
        // rebuilds the rows; the initial value is the flow's current state.
        val subscriptionRowsInfo by validPlans.stateFlow.collectAsState()
        NonElevatedRoundedCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = LayoutConstants.paddingMedium.dp),
            shape = RoundedCornerShape(LayoutConstants.cornerRadiusLarge.dp)
        ) {
            Column(Modifier.fillMaxWidth()) {
                ProfileHeader(title, subtitle)
                SubscriptionsRows(subscriptionRowsInfo = subscriptionRowsInfo, navigator = navigator)
            }
        }
        XBText(
            text = footerText,
            textStyle = TextStyles.footerText,
            modifier = Modifier.padding(
                horizontal = LayoutConstants.paddingMediumLarge.dp,
                vertical = LayoutConstants.paddingMedium.dp,
            ),
        )
    }
}

@Composable
fun SubscriptionsRows(
    modifier: Modifier = Modifier,
    subscriptionRowsInfo: List<SubscriptionRowInfo>,
    navigator: ProfileRoutingNavigator,
) =
    LazyColumn(modifier = modifier) {
        // The index is unused: whether a row is last comes from each SubscriptionRowInfo's isLast,
        // not from its position in this list.
        itemsIndexed(subscriptionRowsInfo) { _, plan ->
            SubscriptionRow(
                subscriptionPlan = plan.subscriptionPlan,
                subscription = plan.subscription,
                isLast = plan.isLast,
                navigator = navigator
            )
        }
    }

/**
 * Each row builds its own SubscriptionsRowViewModel from the plan, the optional subscription and
 * isLast.
 */
@Composable
fun SubscriptionRow(
    subscriptionPlan: SubscriptionPlan,
    subscription: Subscription?,
    isLast: Boolean,
    navigator: ProfileRoutingNavigator,
) = ViewModelComposable(
    viewModel = remember(subscriptionPlan, subscription, isLast, navigator) {
        // Because remember is keyed on all four inputs, a change to any of them builds a new row
        // view model with a fresh AlertPresenter.Builder; otherwise the same instance survives
        // recomposition. Unlike the screen's view model, it is held only by remember and not
        // through storeAndRemember.
        SubscriptionsRowViewModel(
            subscriptionPlan = subscriptionPlan,
            subscription = subscription,
            isLast = isLast,
            alertBuilder = AlertPresenter.Builder(),
            navigator = navigator
        )
    }
) {
    // The row's UI comes from a shared content function, which receives the row view model as
    // this.
    SubscriptionsLayoutSingletons.subscriptionRowContent(this)
}
