/*
 * Renders the payment screen for a PaymentViewModel: a wrapper layout with a top bar whose back
 * and chat actions call the view model, and a body that lists the view model's payment plans. The
 * system back gesture and the bar's back button both go to onBackPressed. Plans are read from a
 * state flow, so the list recomposes whenever a new plan list is emitted.
 */
package bike.x.ui.layout.profile.payment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.payment.PaymentViewModel
import bike.x.ui.common.util.BackHandler
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.view.AuthNavigationType
import bike.x.ui.common.view.TopBar
import bike.x.ui.layout.general.WrapperLayout

internal val paymentContent: @Composable (PaymentViewModel) -> Unit = { viewModel ->
    BackHandler {
        // This is the same handler the top bar's back button uses, so both back paths behave the
        // same.
        viewModel.onBackPressed()
    }

    WrapperLayout(title = viewModel.title, topBar = {
        TopBar(
            modifier = Modifier.padding(
                start = 0.dp,
                top = LayoutConstants.paddingLarge.dp,
                end = 0.dp,
                bottom = LayoutConstants.paddingLarge.dp,
            ),
            onBackPressed = viewModel::onBackPressed,
            onChatPressed = viewModel::onChatPressed,
            navigationType = AuthNavigationType.Back,
            isChatButtonVisible = viewModel.isChatButtonVisible,
            color = LocalAppColors.current.onPrimaryColor.composeThemedColor()
        )
    }, body = {
        Column(
            modifier = Modifier.Companion.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Companion.CenterHorizontally,
        ) {
            // collectAsState starts from the flow's current value and keeps the column subscribed
            // while it is in composition.
            val paymentPlans by viewModel.paymentPlans.stateFlow.collectAsState()
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(LayoutConstants.paddingSmallMedium.dp),
            ) {
                // One lazy row is created per plan, in list order. An empty list shows an empty
                // column, and each plan draws its own row.
                items(paymentPlans) {
                    it.toComposable()
                }
            }
        }
    })
}
