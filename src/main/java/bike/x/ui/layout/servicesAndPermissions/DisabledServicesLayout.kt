/*
 * Shows the disabled-services screen: DisabledServicesLayout creates a DisabledServicesViewModel
 * and passes it to shared content inside ViewModelComposable. DisabledServicesHeaderLayout is a
 * standalone card that stacks a heading over body text, themed by the current app colors.
 */
package bike.x.ui.layout.servicesAndPermissions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.permissions.DisabledServicesViewModel
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.common.view.XBHeadingText
import bike.x.ui.common.view.XBText

import com.splendo.kaluga.alerts.AlertPresenter
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable

@Composable
fun DisabledServicesLayout() {
    // The view model and its AlertPresenter.Builder are remembered, so the same instance and
    // the state it holds survive recomposition.
    ViewModelComposable(
        remember { DisabledServicesViewModel(AlertPresenter.Builder()) },
    ) {
        // The overlay draws its own header, so it covers the screen on its own.
        DisabledServicesLayoutSingletons.disabledServicesContent(this@ViewModelComposable)
    }
}

/**
 * The caller's modifier styles only the outer card; the inner column builds its own padding from a
 * fresh Modifier.
 */
@Composable
fun DisabledServicesHeaderLayout(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
) {
    // Reading the colors from the composition local lets the card follow whichever app palette is
    // provided higher in the tree.
    val appColors = LocalAppColors.current
    // fillMaxWidth is appended after the caller's modifier, so the card always spans the available
    // width.
    NonElevatedRoundedCard(
        modifier = modifier.fillMaxWidth(),
        backgroundColor = appColors.surfaceColor.composeThemedColor(),
    ) {
        Column(
            modifier = Modifier.padding(LayoutConstants.paddingLarge.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The small bottom padding is the only spacing between heading and subtitle.
            XBHeadingText(
                text = title,
                modifier = Modifier.padding(bottom = LayoutConstants.paddingSmall.dp),
            )

            XBText(
                text = subtitle,
            )
        }
    }
}
