/*
 * Draws a two-state toggle switch on a Compose canvas and can place it beside markdown text in a
 * row. XBSwitch seeds a local on/off state from the subject's state flow and animates the thumb's
 * x position between the two track ends. Each tap posts the inverted value to the subject, then
 * flips the local state.
 */
package bike.x.ui.common.view

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextStyles
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.toComposeTextStyle
import com.splendo.kaluga.architecture.observable.SimpleInitializedSubject
import dev.jeziellago.compose.markdowntext.MarkdownText

@Composable
fun XBSwitchWithText(
    modifier: Modifier = Modifier,
    text: String,
    switchState: SimpleInitializedSubject<Boolean>,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        XBSwitch(switchState)
        Spacer(modifier = Modifier.width(LayoutConstants.paddingLarge.dp))
        MarkdownText(
            markdown = text,
            style = TextStyles.textOnBackground2Large.toComposeTextStyle(),
        )
    }
}

@Composable
fun XBSwitch(
    switchState: SimpleInitializedSubject<Boolean>,
) {
    val width = 61.dp
    val height = 35.dp
    val padding = 1.dp
    val checkedTrackColor = LocalAppColors.current.primary
    val uncheckedTrackColor = LocalAppColors.current.background

    // Half the height minus padding, so 35 / 2 − 1 = 16.5dp, which leaves a 1dp gap above and
    // below the thumb.
    val thumbRadius = (height / 2) - padding

    val stateFlow by switchState.stateFlow.collectAsState()
    // remember keeps the flow's value from the first composition only, so later emissions do not
    // change switchOn and only taps do.
    val switchOn = remember { mutableStateOf((stateFlow)) }

    // The target is the thumb's center x in pixels. When on it is 61 − 16.5 − 1 = 43.5dp from the
    // left, and when off it is 16.5 + 1 = 17.5dp, so the thumb stays 1dp inside each end.
    val animatePosition = animateFloatAsState(
        targetValue = if (switchOn.value) {
            with(LocalDensity.current) {
                (width - thumbRadius - padding).toPx()
            }
        } else {
            with(LocalDensity.current) { (thumbRadius + padding).toPx() }
        },
    )

    Canvas(
        modifier = Modifier
            .size(width, height)
            .pointerInput(Unit) {
                // The pointerInput key is Unit, so this handler is installed once. It reads the
                // same remembered state object on every tap.
                detectTapGestures(
                    onTap = {
                        switchState.post(!switchOn.value)
                        switchOn.value = !switchOn.value
                    },
                )
            },
    ) {
        // Track
        drawRoundRect(
            color = Color(if (switchOn.value) checkedTrackColor else uncheckedTrackColor),
            cornerRadius = CornerRadius(
                LayoutConstants.cornerRadiusLarge.dp.toPx(),
                LayoutConstants.cornerRadiusLarge.dp.toPx(),
            ),
        )
        // Thumb
        drawCircle(
            color = Color.White,
            radius = thumbRadius.toPx(),
            center = Offset(
                x = animatePosition.value,
                y = size.height / 2,
            ),
        )
    }
}
