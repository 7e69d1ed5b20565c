/*
 * Shows a fixed number of digit boxes for entering a bike number. A transparent Material TextField
 * takes input from the numeric keyboard and posts accepted text to a shared subject. The subject's
 * state flow is read back to draw one bordered box per character. Focus is requested shortly after
 * composition, and tapping the area calls onShowKeyboard. Input is disabled while a selection is
 * pending, and borders turn red when the bike is unavailable and nothing is pending.
 */
package bike.x.ui.layout.home.bottomBanner.parkingSpot.selectBike

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import bike.x.shared.resources.LayoutConstants
import bike.x.ui.common.util.Dimens
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.clickableNoRipple
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.view.roundedCornerShape

import com.splendo.kaluga.architecture.observable.StateFlowInitializedSubject

import kotlinx.coroutines.delay

import kotlin.math.abs

@Composable
fun SelectBikeTextField(
    maxChars: Int,
    text: StateFlowInitializedSubject<String>,
    isBikeNotAvailable: Boolean,
    isSelectionPending: Boolean,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester,
    onShowKeyboard: () -> Unit
) {
    // The shown value comes from the subject's state flow, not from local state, so the field only
    // changes after text.post updates the flow; rejected edits leave the previous value in place.
    val textValue by text.stateFlow.collectAsState()
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The Box stacks its children in one area, so the digit row, declared after the TextField,
        // is drawn over the invisible field.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickableNoRipple { onShowKeyboard() }
        ) {
            // Invisible input field that receives keyboard input; the digits are drawn by the row on top of it
            TextField(
                value = textValue,
                onValueChange = {
                    if (it.length <= maxChars) {
                        // Only edits of at most maxChars characters are posted; with maxChars 4,
                        // typing a fifth digit onto "1234" is dropped and "1234" stays.
                        text.post(it)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester),
                enabled = !isSelectionPending,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                colors = TextFieldDefaults.textFieldColors(
                    textColor = Color.Transparent,
                    disabledTextColor = Color.Transparent,
                    backgroundColor = Color.Transparent,
                    cursorColor = Color.Transparent,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    disabledIndicatorColor = Color.Transparent
                )
            )
            // Keyed on focusRequester, so this runs on first composition and again only if a
            // different requester is passed; it waits 100 ms before asking for focus.
            LaunchedEffect(focusRequester) {
                delay(100)
                focusRequester.requestFocus()
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Pad with spaces so that an empty box is shown for every missing digit
                val digitsText = when (textValue.length) {
                    // At exactly maxChars no padding is needed; otherwise spaces are appended, so
                    // with maxChars 4 the text "12" becomes "12" plus two spaces, showing two
                    // filled boxes and two blank ones.
                    maxChars -> textValue
                    else -> textValue + " ".repeat(abs(textValue.length - maxChars))
                }
                // Each character, padding spaces included, gets its own box, so a value of up to
                // maxChars characters always shows maxChars boxes.
                digitsText.forEach {
                    DigitRoundedText(
                        digit = it.toString(),
                        isBikeNotAvailable = isBikeNotAvailable,
                        isSelectionPending = isSelectionPending,
                        modifier = Modifier.padding(LayoutConstants.paddingSmall.dp)
                    )
                }
            }
        }
    }
}

/**
 * Draws a single character centred in a fixed-size box with a rounded border; the border colour
 * reflects the availability state.
 */
@Composable
fun DigitRoundedText(
    digit: String,
    isBikeNotAvailable: Boolean,
    isSelectionPending: Boolean,
    modifier: Modifier = Modifier
) {
    val shape = roundedCornerShape(Dimens.medium() + Dimens.extraSmall())
    val borderWidth = 1.dp
    // Red is used only when the bike is unavailable and no selection is pending, so the error
    // colour is hidden while a selection is in progress and the theme colour is used instead.
    val textBorderStroke = if (isBikeNotAvailable && !isSelectionPending) Color.Red else LocalAppColors.current.onBackground3Color.composeThemedColor()
    Box(
        modifier = modifier
            .border(
                BorderStroke(borderWidth, textBorderStroke),
                shape
            )
            .size(width = Dimens.extraBig() + Dimens.extraMedium(), height = Dimens.larger()),
        contentAlignment = Alignment.TopStart
    ) {
        // The text colour comes from the current theme, and the size is fixed at 20 sp bold,
        // centred inside the box.
        val textStyle = TextStyle(
            color = LocalAppColors.current.onBackgroundColor.composeThemedColor(),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Text(
            text = digit,
            modifier = Modifier.align(Alignment.Center),
            style = textStyle
        )
    }
}
