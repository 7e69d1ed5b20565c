/*
 * Draws the app's top bar in a full-width Box whose children are placed by alignment rather than
 * in a row.
 */
package bike.x.ui.common.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp

import bike.x.shared.resources.Images
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextAlign
import bike.x.shared.resources.TextStyles
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.composeThemedColor

import com.splendo.kaluga.resources.tinted

/**
 * The icon of the top bar's navigation button.
 */
enum class AuthNavigationType {
    /**
     * Back shows the back icon and Close the close icon; both call onBackPressed.
     */
    Back,
    Close
}

/**
 * Navigation button at the start, optional title in the middle and the chat button at the end.
 */
@Composable
fun TopBar(
    modifier: Modifier = Modifier,
    onBackPressed: () -> Unit,
    onChatPressed: () -> Unit,
    navigationType: AuthNavigationType,
    isChatButtonVisible: Boolean,
    color: Color = LocalAppColors.current.onBackgroundColor.composeThemedColor(),
    title: String? = null,
) {
    // One ARGB tint is shared by both icons and the title, so they always match.
    val tint = color.toArgb()
    // Because the children are positioned independently in the Box, a long title can overlap the
    // buttons.
    Box(modifier = modifier.fillMaxWidth().padding(horizontal = LayoutConstants.paddingSmall.dp)) {
        XBIconButton(
            icon = when (navigationType) {
                AuthNavigationType.Back -> Images.back
                AuthNavigationType.Close -> Images.close
            }.tinted(tint),
            modifier = Modifier.align(Alignment.CenterStart),
            onClick = onBackPressed,
        )
        // Without a title the centre stays empty and the buttons keep their places.
        title?.let {
            XBText(
                text = it,
                modifier = Modifier.align(Alignment.Center),
                textStyle = TextStyles.title.copy(color = tint, textAlign = TextAlign.CENTER),
            )
        }
        // A hidden chat button leaves the end slot empty; the title stays centred because it
        // aligns to the Box, not to its neighbours.
        if (isChatButtonVisible) {
            XBIconButton(
                icon = Images.chat.tinted(tint),
                modifier = Modifier.align(Alignment.CenterEnd),
                onClick = onChatPressed,
            )
        }
    }
}
