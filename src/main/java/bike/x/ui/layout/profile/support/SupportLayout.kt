/*
 * Builds the support screen. SupportLayout creates a SupportViewModel from the profile navigator,
 * holds it with storeAndRemember, and passes it to SupportLayoutSingletons.supportContent inside
 * ViewModelComposable. SupportOptionRow draws one SupportItem as a full-width padded column with
 * an optional heading and a body.
 */
package bike.x.ui.layout.profile.support

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import bike.x.shared.navigation.ProfileRoutingNavigator
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.profile.SupportItem
import bike.x.shared.viewModels.profile.support.SupportViewModel
import bike.x.ui.common.util.clickableNoRipple
import bike.x.ui.common.view.XBHeadingText
import bike.x.ui.common.view.XBLinkText
import bike.x.ui.common.view.XBText

import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable
import com.splendo.kaluga.architecture.compose.viewModel.storeAndRemember

@Composable
fun SupportLayout(
    navigator: ProfileRoutingNavigator,
) {
    // The model is built inside storeAndRemember, so the same SupportViewModel is reused rather
    // than rebuilt with the navigator on every recomposition.
    val supportViewModel = storeAndRemember { SupportViewModel(navigator) }
    ViewModelComposable(supportViewModel) { SupportLayoutSingletons.supportContent(this) }
}

@Composable
fun SupportOptionRow(
    supportItem: SupportItem
) {
    val horizontalPadding = LayoutConstants.paddingLarge.dp
    Column(
        modifier = Modifier.fillMaxWidth()
            .clickableNoRipple {
                // The whole row is tappable. When onClick is null the tap does nothing, which
                // matches the plain-text branch below.
                supportItem.onClick?.invoke()
            }
            .padding(horizontal = horizontalPadding, vertical = 0.dp),
        verticalArrangement = Arrangement.spacedBy(LayoutConstants.paddingSmall.dp)
    ) {
        // An empty title skips the heading, so a body-only row gets no blank heading and no extra
        // spacedBy gap.
        if (supportItem.title.isNotEmpty()) {
            XBHeadingText(supportItem.title)
        }
        // Binding onClick to a local val lets the else branch pass it as non-null. A null handler
        // gives plain XBText. Otherwise the body becomes link text that calls the same handler as
        // the row.
        when (val onClick = supportItem.onClick) {
            null -> XBText(supportItem.body, textStyle = supportItem.textStyle)
            else -> XBLinkText(supportItem.body, onClick = onClick, textStyle = supportItem.textStyle)
        }
    }
}
