/*
 * Renders a parking spot's header as a rounded card, with the name, a tappable address, the
 * distance with a location icon, and a description beneath. The optional image appears in one of
 * two places chosen by isThumbnail. When it is false the image is a full-width banner above the
 * text, and when it is true it is a small square with a centred magnifier to the right of the name
 * block. A null image shows neither, and the address link is the only interaction.
 */
package bike.x.ui.layout.home.bottomBanner.parkingSpot

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import bike.x.shared.resources.Images
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextStyles
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.common.view.XBHeadingText
import bike.x.ui.common.view.XBIconText
import bike.x.ui.common.view.XBLinkText
import bike.x.ui.common.view.XBText
import com.splendo.kaluga.resources.KalugaImage
import com.splendo.kaluga.resources.compose.Composable as KalugaImageComposable
import com.splendo.kaluga.resources.tinted

@Composable
fun ParkingSpotHeaderLayout(
    name: String,
    address: String,
    distance: String,
    description: String,
    image: KalugaImage?,
    isThumbnail: Boolean,
    onAddressPressed: () -> Unit
) {
    NonElevatedRoundedCard(
        modifier = Modifier.fillMaxWidth().padding(LayoutConstants.paddingSmall.dp),
        backgroundColor = LocalAppColors.current.surfaceColor.composeThemedColor()
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // This is the banner case. It sits outside the padded inner column, so it spans the
            // card edge to edge at a fixed height.
            if (!isThumbnail && image != null) {
                image.KalugaImageComposable(
                    null,
                    Modifier.fillMaxWidth().height(LayoutConstants.parkingSpotBannerHeight.dp)
                )
            }
            Column(
                modifier = Modifier.padding(LayoutConstants.paddingLarge.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // weight(1f) gives this text column whatever width the thumbnail Box leaves
                    // over. The thumbnail keeps its fixed size, and long names wrap instead of
                    // pushing it out.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        XBHeadingText(
                            text = name
                        )
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The end gap depends only on whether an image exists, not on
                            // isThumbnail, so a banner image also adds it. With no image, the
                            // distance runs to the row's end.
                            val distanceEndPadding = if (image == null) 0.dp else LayoutConstants.paddingLarge.dp
                            // weight(1f, false) measures the distance first and then gives the
                            // address at most the remaining width, without forcing it to fill. A
                            // short address keeps the distance right beside it, and a long one
                            // wraps.
                            XBLinkText(
                                text = address,
                                textStyle = TextStyles.underLinedTextOnBackground4Large,
                                modifier = Modifier.padding(end = LayoutConstants.paddingLarge.dp).weight(1f, false),
                                onClick = onAddressPressed
                            )
                            XBIconText(
                                text = distance,
                                textStyle = TextStyles.textOnBackground4Large,
                                icon = Images.location,
                                iconSize = LayoutConstants.iconSizeMedium,
                                iconColor = LocalAppColors.current.onBackground4,
                                iconSpacing = LayoutConstants.paddingSmall.dp,
                                modifier = Modifier.padding(end = distanceEndPadding)
                            )
                        }
                    }
                    // This is the thumbnail case, which never shows together with the banner
                    // because the two conditions on isThumbnail are opposite.
                    if (isThumbnail && image != null) {
                        // The Box stacks its children in order, so the magnifier sits on top of
                        // the thumbnail. Because the Box sizes to the thumbnail, align(Center)
                        // centres the icon over the image.
                        Box(
                            contentAlignment = Alignment.TopStart,
                            propagateMinConstraints = false
                        ) {
                            // Both sides are taken from the width constant, so the thumbnail is
                            // always square before being clipped to rounded corners.
                            image.KalugaImageComposable(
                                null,
                                Modifier
                                    .size(LayoutConstants.thumbnailSize.width.dp)
                                    .clip(RoundedCornerShape(LayoutConstants.thumbnailCornerRadius.dp))
                            )
                            Images.magnifier.tinted(LocalAppColors.current.onPrimaryColor.color).KalugaImageComposable(
                                null,
                                Modifier
                                    .size(LayoutConstants.thumbnailIconSize.width.dp)
                                    .align(Alignment.Center)
                            )
                        }
                    }
                }
                // The description sits outside the Row, so it spans the full padded width under
                // both the text column and any thumbnail.
                XBText(
                    text = description,
                    textStyle = TextStyles.textOnBackground3Large,
                    modifier = Modifier.padding(top = LayoutConstants.paddingMedium.dp)
                )
            }
        }
    }
}
