/*
 * Shows one line of text in the bottom banner when no journey is selected, inside a row with the
 * same big padding on every side.
 */
package bike.x.ui.layout.home.bottomBanner.journey

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import bike.x.shared.resources.TextAlign
import bike.x.shared.resources.TextStyles
import bike.x.ui.common.util.Dimens
import bike.x.ui.common.view.XBText

@Composable
fun NoJourneySelectedLayout(text: String, modifier: Modifier = Modifier) {
    // The caller's modifier comes first and the padding is added after it, so any size or
    // background the caller sets also covers the padded area.
    Row(
        modifier = modifier.padding(
            horizontal = Dimens.big(),
            vertical = Dimens.big()
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The shared text style is copied with centred alignment for this text only.
        XBText(
            text = text,
            textStyle = TextStyles.textOnBackground2Large.copy(textAlign = TextAlign.CENTER)
        )
    }
}
