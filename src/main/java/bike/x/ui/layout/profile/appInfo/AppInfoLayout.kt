/*
 * Shows an app-info screen in which each item is a heading that can reveal a markdown body.
 * AppInfoLayout creates an AppInfoViewModel from the navigator and info type through
 * storeAndRemember and passes it to AppInfoContent. AppInfoRow draws a single item and sends the
 * whole item to its onCollapse callback when tapped.
 */
package bike.x.ui.layout.profile.appInfo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bike.x.shared.navigation.ProfileRoutingNavigator
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.viewModels.profile.appInfo.AppInfoItem
import bike.x.shared.viewModels.profile.appInfo.AppInfoType
import bike.x.shared.viewModels.profile.appInfo.AppInfoViewModel
import bike.x.ui.common.util.clickableNoRipple
import bike.x.ui.common.view.XBHeadingText
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable
import com.splendo.kaluga.architecture.compose.viewModel.storeAndRemember
import dev.jeziellago.compose.markdowntext.MarkdownText

@Composable
fun AppInfoLayout(navigator: ProfileRoutingNavigator, appInfoType: AppInfoType) {
    val appInfoViewModel = storeAndRemember { AppInfoViewModel(navigator, appInfoType) }
    ViewModelComposable(appInfoViewModel) {
        AppInfoContent(this)
    }
}

@Composable
fun AppInfoRow(appInfoItem: AppInfoItem, onCollapse: (AppInfoItem)-> Unit) {
    Column(
        modifier = Modifier
            .clickableNoRipple {
                // The row keeps no state of its own, so the body shows or hides only after the
                // caller supplies an item whose isCollapsed value has changed.
                onCollapse(appInfoItem)
            }
            .padding(horizontal = LayoutConstants.paddingLarge.dp, vertical = LayoutConstants.paddingMedium.dp),
        verticalArrangement = Arrangement.spacedBy(LayoutConstants.paddingSmall.dp)
    ) {
        XBHeadingText(appInfoItem.title)
        // A collapsed row shows its title only.
        if (!appInfoItem.isCollapsed) {
            // The body string is read as markdown.
            MarkdownText(appInfoItem.body)
        }
    }
}
