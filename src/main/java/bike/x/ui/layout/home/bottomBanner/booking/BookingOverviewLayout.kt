/*
 * Renders a rounded booking overview card whose text and item list come from a
 * BookingOverviewViewModel. The card shows a heading, a from/to pair and a vertical list of
 * booking rows, with a footer label underneath. The from, to, item and footer values are collected
 * from the view model's state flows, so changes redraw the affected parts. Each row picks its
 * layout by the BookingItem subtype: a plain label, a label with a circular icon, or a label with
 * trailing secondary text.
 */
package bike.x.ui.layout.home.bottomBanner.booking

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import bike.x.shared.models.view.BookingItem
import bike.x.shared.models.view.TextItem
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextStyle
import bike.x.shared.resources.TextStyles
import bike.x.shared.viewModels.booking.BookingOverviewViewModel
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.view.NonElevatedRoundedCard
import bike.x.ui.common.view.RoundedCard
import bike.x.ui.common.view.XBHeadingText
import bike.x.ui.common.view.XBText
import bike.x.ui.common.view.roundedCornerShape
import bike.x.ui.layout.home.bottomBanner.parkingSpot.BottomLabel
import com.splendo.kaluga.architecture.compose.viewModel.ViewModelComposable
import com.splendo.kaluga.resources.TintedImage
import com.splendo.kaluga.resources.compose.Composable

@Composable
fun BookingOverviewLayout(
    modifier: Modifier
) {
    // remember keeps one view model instance across recompositions, so it is not rebuilt on every
    // redraw; ViewModelComposable then ties it to this composition.
    val viewModel = remember { BookingOverviewViewModel() }
    ViewModelComposable(viewModel) {
        RoundedCard(modifier = modifier.fillMaxWidth()) {
            Column {
                NonElevatedRoundedCard(modifier = Modifier.fillMaxWidth().padding(LayoutConstants.paddingSmall.dp)) {
                    // Each collectAsState call subscribes to a state flow and recomposes readers
                    // when a new value is emitted.
                    val bookingFrom by viewModel.fromText.stateFlow.collectAsState()
                    val bookingTo by viewModel.toText.stateFlow.collectAsState()
                    val bookingItems by viewModel.bookingItems.stateFlow.collectAsState()
                    // titleText is read directly rather than collected, so later changes to it are
                    // not observed here.
                    BookingContentLayout(
                        title = viewModel.titleText,
                        bookingFrom = bookingFrom,
                        bookingTo = bookingTo,
                        bookingItems = bookingItems
                    )
                }
                // The footer is collected outside the inner card, so an update to it alone does
                // not touch the card's content.
                val footerText by viewModel.footerText.stateFlow.collectAsState()
                BottomLabel(footerText)
            }
        }
    }
}

@Composable
fun BookingContentLayout(
    title: String,
    bookingFrom: String,
    bookingTo: TextItem,
    bookingItems: List<BookingItem>
) {
    // The two padding calls add up: large padding on top, left and right, and medium padding at
    // the bottom.
    Column(
        modifier = Modifier
            .padding(top = LayoutConstants.paddingLarge.dp, bottom = LayoutConstants.paddingMedium.dp)
            .padding(horizontal = LayoutConstants.paddingLarge.dp)
    ) {
        XBHeadingText(title)
        XBText(
            text = bookingFrom,
            modifier = Modifier.padding(top = LayoutConstants.paddingMediumLarge.dp),
            textStyle = TextStyles.textOnBackground3Medium
        )
        // Unlike bookingFrom, which always uses a fixed style, the "to" line takes its style from
        // the TextItem.
        XBText(text = bookingTo.text, textStyle = bookingTo.textStyle)
        Column(
            modifier = Modifier.padding(top = LayoutConstants.paddingLarge.dp),
            verticalArrangement = Arrangement.spacedBy(LayoutConstants.paddingSmall.dp)
        ) {
            // spacedBy puts a small gap only between rows. An empty list draws no rows, but the
            // column's top padding still applies.
            bookingItems.forEach { item -> BookingItem(item) }
        }
    }
}

@Composable
private fun BookingItem(item: BookingItem) {
    // The background sits before fillMaxWidth in the chain, so the rounded fill covers the full
    // row width.
    Box(
        modifier = Modifier
            .background(
                LocalAppColors.current.backgroundColor.composeThemedColor(),
                roundedCornerShape(LayoutConstants.cornerRadiusSmall.dp)
            )
            .fillMaxWidth()
    ) {
        // Overdue rows reuse the Expired layout, so both look the same. Available rows show only
        // the label, with nothing on the trailing side.
        when (item) {
            is BookingItem.Available -> AvailableItem(item.primaryText, item.primaryTextStyle)
            is BookingItem.Booked -> BookedItem(
                type = item.primaryText,
                primaryTextStyle = item.primaryTextStyle,
                icon = item.icon
            )
            is BookingItem.Expired -> ExpiredItem(
                primaryText = item.primaryText,
                primaryTextStyle = item.primaryTextStyle,
                secondaryText = item.secondaryText,
                secondaryTextStyle = item.secondaryTextStyle
            )
            is BookingItem.Overdue -> ExpiredItem(
                primaryText = item.primaryText,
                primaryTextStyle = item.primaryTextStyle,
                secondaryText = item.secondaryText,
                secondaryTextStyle = item.secondaryTextStyle
            )
        }
    }
}

@Composable
private fun AvailableItem(
    type: String,
    primaryTextStyle: TextStyle
) {
    BikeTypeLabel(type, primaryTextStyle)
}

/**
 * The BoxScope receiver is needed so the icon can use align inside the row's Box.
 */
@Composable
private fun BoxScope.BookedItem(
    type: String,
    primaryTextStyle: TextStyle,
    icon: TintedImage
) {
    BikeTypeLabel(type, primaryTextStyle)
    // Passing the width to size gives a square icon box.
    val iconModifier = Modifier
        .padding(end = LayoutConstants.paddingSmall.dp)
        .size(LayoutConstants.iconSizeMedium.width.dp)
        .align(
            Alignment.CenterEnd
        )
    // The null argument is the content description. Background comes before the inner padding, so
    // the circle fills the whole icon box and the image is inset within it.
    icon.Composable(
        null,
        modifier = iconModifier
            .background(
                LocalAppColors.current.primaryColor.composeThemedColor(),
                CircleShape
            )
            .padding(LayoutConstants.paddingSmall.dp)
    )
}

@Composable
private fun BoxScope.ExpiredItem(
    primaryText: String,
    primaryTextStyle: TextStyle,
    secondaryText: String,
    secondaryTextStyle: TextStyle
) {
    BikeTypeLabel(primaryText, primaryTextStyle)
    // The label stays at the start while this text is aligned to the end edge, with medium end
    // padding.
    XBText(
        text = secondaryText,
        modifier = Modifier
            .align(Alignment.CenterEnd)
            .padding(end = LayoutConstants.paddingMedium.dp),
        textStyle = secondaryTextStyle
    )
}

@Composable
private fun BikeTypeLabel(
    text: String,
    primaryTextStyle: TextStyle
) {
    // The start padding and the small vertical padding set the label's inset, and that inset
    // decides the row's height.
    XBText(
        text = text,
        modifier = Modifier
            .padding(start = LayoutConstants.paddingMedium.dp)
            .padding(vertical = LayoutConstants.paddingSmall.dp),
        textStyle = primaryTextStyle
    )
}
