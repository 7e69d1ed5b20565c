/*
 * Renders the payment screen and its plan cards. PaymentLayout builds a PaymentViewModel from
 * fresh alert and HUD builders plus the navigator, then passes it to paymentContent inside
 * ViewModelComposable. Each PaymentPlanView is drawn as a full-width rounded card whose body
 * depends on its subtype: pay-as-you-go shows a title, text and a button, while periodic shows
 * only a title and a button.
 */
package bike.x.ui.layout.profile.payment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bike.x.shared.navigation.ProfileRoutingNavigator
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.payment.PaymentViewModel
import bike.x.shared.viewModels.payment.models.PaymentPlanView
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.common.view.XBText
import bike.x.ui.common.view.XBTitleText
import bike.x.ui.common.view.toComposable as toButtonComposable
import com.splendo.kaluga.alerts.AlertPresenter
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable
import com.splendo.kaluga.architecture.compose.viewModel.storeAndRemember
import com.splendo.kaluga.hud.HUD

@Composable
fun PaymentLayout(
    navigator: ProfileRoutingNavigator
) {
    val paymentViewModel = storeAndRemember { PaymentViewModel(AlertPresenter.Builder(), HUD.Builder(), navigator) }
    ViewModelComposable(paymentViewModel) {
        // Here this is the view model given to ViewModelComposable, so paymentContent receives the
        // instance created above.
        paymentContent(this)
    }
}

@Composable
fun PaymentPlanView.toComposable() {
    NonElevatedRoundedCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = LayoutConstants.paddingMedium.dp)
    ) {
        // Inside the when, the receiver is smart-cast, so each call picks the more specific
        // extension below rather than calling itself again.
        when (this@toComposable) {
            is PaymentPlanView.PayAsYouGo -> this@toComposable.toComposable()
            is PaymentPlanView.Periodic -> this@toComposable.toComposable()
        }
    }
}

@Composable
fun PaymentPlanView.PayAsYouGo.toComposable() {
    Column(
        modifier = Modifier.padding(LayoutConstants.paddingSmall.dp),
        verticalArrangement = Arrangement.spacedBy(LayoutConstants.paddingSmall.dp)
    ) {
        // Only horizontal padding is applied, because the Column's spacedBy already separates the
        // rows vertically.
        XBTitleText(
            text = name, modifier = Modifier
                .padding(horizontal = LayoutConstants.paddingSmall.dp)
        )
        XBText(
            text = text, modifier = Modifier
                .padding(horizontal = LayoutConstants.paddingSmall.dp)
        )
        // The button is padded on all sides, unlike the title and text, which are padded only
        // horizontally.
        button.toButtonComposable(Modifier.padding(LayoutConstants.paddingSmall.dp))
    }
}

@Composable
fun PaymentPlanView.Periodic.toComposable() {
    // With Arrangement.Top there is no spacing between items, so the title's bottom padding is the
    // only gap before the button.
    Column(
        modifier = Modifier.padding(LayoutConstants.paddingMedium.dp),
        verticalArrangement = Arrangement.Top
    ) {
        XBTitleText(
            text = name, modifier = Modifier
                .padding(bottom = LayoutConstants.paddingSmall.dp)
        )
        // No modifier is passed, so the button takes only the Column's medium padding.
        button.toButtonComposable()
    }
}
