/*
 * Draws a screen with a primary-colored band behind a header and a body. One Box stacks two
 * columns. The first paints the band and sizes the Box to fill the screen. The second lays out the
 * top bar, title and subtitle, then the body.
 */
package bike.x.ui.layout.general

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextStyles
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.view.XBText

@Composable
fun WrapperLayout(
    topBar: @Composable () -> Unit,
    body: @Composable () -> Unit,
    title: String = "",
    subTitle: String = ""
) {
    // Box children draw in order, so the colored column sits beneath the header and body column
    // drawn after it.
    Box(contentAlignment = Alignment.TopStart) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Weights 0.25 and 0.75 give the band a quarter of the height; on an 800 dp screen
            // that is 200 dp.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(0.25f)
                    .background(LocalAppColors.current.primaryColor.composeThemedColor())
            )

            Spacer(modifier = Modifier.weight(0.75f))
        }

        Column {
            // When both columns span the same height, the header's 0.175 share is 140 dp of 800.
            // That is less than the band's 200 dp, so the color also runs behind the top of the
            // body.
            Column(modifier = Modifier.weight(0.175f)) {
                topBar()

                XBText(
                    text = title,
                    modifier = Modifier.padding(start = LayoutConstants.paddingHuge.dp),
                    textStyle = TextStyles.textOnPrimarySmall,
                )
                XBText(
                    text = subTitle,
                    modifier = Modifier.padding(
                        start = LayoutConstants.paddingHuge.dp,
                        bottom = LayoutConstants.paddingLarge.dp
                    ),
                    textStyle = TextStyles.textOnPrimaryTitle,
                )
            }

            Box(
                modifier = Modifier.weight(0.825f),
                contentAlignment = Alignment.TopStart
            ) {
                // The body gets the remaining 0.825 share and is aligned to the top start.
                body.invoke()
            }
        }
    }

}
