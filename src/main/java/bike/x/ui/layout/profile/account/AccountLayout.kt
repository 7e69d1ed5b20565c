/*
 * Builds the account screen: AccountLayout creates an AccountViewModel and hands it to
 * accountLayoutContent, and AccountInfo renders two centered text lines. Navigation goes through
 * the ProfileRoutingNavigator passed in.
 */
package bike.x.ui.layout.profile.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

import bike.x.shared.navigation.ProfileRoutingNavigator
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextStyles
import bike.x.shared.viewModels.account.AccountViewModel
import bike.x.ui.common.view.XBText

import com.splendo.kaluga.alerts.AlertPresenter
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable
import com.splendo.kaluga.architecture.compose.viewModel.storeAndRemember
import com.splendo.kaluga.hud.HUD

@Composable
fun AccountLayout(
    navigator: ProfileRoutingNavigator
) {
    // storeAndRemember keeps one view model across recompositions instead of building a new one,
    // with its alert and HUD builders, each time.
    val accountViewModel = storeAndRemember {
        AccountViewModel(
            AlertPresenter.Builder(),
            HUD.Builder(),
            navigator
        )
    }

    ViewModelComposable(accountViewModel) {
        // Inside this block, this is the view model passed to ViewModelComposable.
        accountLayoutContent(this)
    }
}

@Composable
fun AccountInfo(
    creationText: String,
    latestRideText: String
) {
    // Both lines share one style and are separated by paddingSmall, read as dp.
    Column(
        verticalArrangement = Arrangement.spacedBy(LayoutConstants.paddingSmall.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        XBText(text = creationText, textStyle = TextStyles.textOnBackground2Medium)

        XBText(text = latestRideText, textStyle = TextStyles.textOnBackground2Medium)
    }
}
