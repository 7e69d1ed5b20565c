/*
 * Compose wrappers that draw text, an icon-and-text row and an input field in the app's shared
 * TextStyles and LocalAppColors theme. Each style value is turned into a Compose style through
 * toComposeTextStyle, and XBText is the base that XBIconText and the field placeholder call.
 * XBTextField links a Compose TextField to a SimpleInitializedSubject: every edit is posted to the
 * subject, while the text on screen comes from local state. The previews call each widget with
 * fixed sample strings.
 */
package bike.x.ui.common.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import bike.x.shared.resources.LayoutConstants
import bike.x.shared.resources.TextStyle
import bike.x.shared.resources.TextStyles
import bike.x.ui.common.util.LocalAppColors
import bike.x.ui.common.util.composeThemedColor
import bike.x.ui.common.util.toComposeTextStyle

import com.splendo.kaluga.architecture.observable.SimpleInitializedSubject
import com.splendo.kaluga.architecture.observable.subjectOf
import com.splendo.kaluga.resources.KalugaImage
import com.splendo.kaluga.resources.compose.Composable
import com.splendo.kaluga.resources.tinted

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

/**
 * Draws an optional tinted icon followed by optional text in one vertically centred row; with both
 * icon and text null the row is empty. Arrangement.spacedBy puts iconSpacing only between children
 * that are present, so a lone icon or lone text gets no gap.
 */
@Composable
fun XBIconText(
    modifier: Modifier = Modifier,
    text: String?,
    textStyle: TextStyle = TextStyles.textOnBackground2Medium,
    icon: KalugaImage?,
    iconSize: LayoutConstants.Size,
    iconColor: Int = LocalAppColors.current.onPrimary,
    iconSpacing: Dp = LayoutConstants.paddingSmall.dp
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(iconSpacing)
    ) {
        // The icon is tinted with iconColor before it is composed, and iconSize width and height
        // are taken as dp, so a size of 24 by 16 draws a 24.dp by 16.dp box.
        icon?.tinted(iconColor)?.Composable(null, Modifier.size(iconSize.width.dp, iconSize.height.dp))
        text?.let {
            XBText(text = it, textStyle = textStyle)
        }
    }
}

@Composable
fun XBTextField(
    value: SimpleInitializedSubject<String>,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: androidx.compose.ui.text.TextStyle = TextStyles.textField.toComposeTextStyle(),
    label: @Composable (() -> Unit)? = null,
    placeholder: String = "",
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Default,
    keyboardActions: KeyboardActions = KeyboardActions(),
    singleLine: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    visualTransformation: VisualTransformation = VisualTransformation.None,
    colors: TextFieldColors = TextFieldDefaults.textFieldColors(
        backgroundColor = Color.Transparent,
        cursorColor = LocalAppColors.current.primaryColor.composeThemedColor(),
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
        disabledIndicatorColor = Color.Transparent
    )
) {
    // textState is read only by the remember initializer below, so a value posted to the subject
    // from elsewhere after the first composition does not change the text on screen.
    val textState = value.stateFlow.collectAsState()
    // Local field state is seeded once from the subject; edits are pushed back to the subject.
    var textFieldValue by remember { mutableStateOf(TextFieldValue(textState.value)) }
    // The outline is drawn by the border modifier with this shape, because the default colors make
    // the background and all indicator lines transparent.
    val rowShape = RoundedCornerShape(LayoutConstants.cornerRadiusSmall.dp)

    // Posting to the subject comes before updating the local TextFieldValue, so both get the same
    // text. Keeping a TextFieldValue instead of a String keeps the selection and cursor: typing
    // "c" after "ab" posts "abc" and leaves the cursor after "c".
    TextField(
        value = textFieldValue,
        onValueChange = {
            value.post(it.text)
            textFieldValue = it
        },
        modifier = modifier
            .border(BorderStroke(1.dp, LocalAppColors.current.onBackground4Color.composeThemedColor()), rowShape),
        enabled = enabled,
        readOnly = readOnly,
        textStyle = textStyle,
        label = label,
        placeholder = {
            XBText(text = placeholder, textStyle = TextStyles.textOnBackground4Large)
        },
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        isError = isError,
        visualTransformation = visualTransformation,
        keyboardOptions = KeyboardOptions(
            keyboardType = keyboardType,
            imeAction = imeAction
        ),
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        interactionSource = interactionSource,
        colors = colors
    )
}

@Composable
fun XBTitleText(
    text: String,
    modifier: Modifier = Modifier
) {
    // The title style is fixed here; callers can change only the text and the modifier.
    Text(text = text, modifier = modifier, style = TextStyles.title.toComposeTextStyle())
}

@Composable
fun XBHeadingText(
    text: String,
    modifier: Modifier = Modifier
) {
    // Like XBTitleText, but with the fixed heading style.
    Text(text = text, modifier = modifier, style = TextStyles.heading.toComposeTextStyle())
}

@Composable
fun XBText(
    text: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = TextStyles.textOnBackground2Large,
    maxLines: Int = Int.MAX_VALUE
) {
    // Int.MAX_VALUE is the default, so text wraps onto as many lines as it needs unless a caller
    // passes a limit.
    Text(text = text, modifier = modifier, maxLines = maxLines, style = textStyle.toComposeTextStyle())
}

@Composable
fun XBLinkText(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = TextStyles.linkButton
) {
    // clickable is chained after the caller's modifier, so the whole laid-out text area, including
    // any padding the caller added before it, takes the tap.
    Text(
        modifier = modifier.clickable(onClick = onClick),
        text = text,
        style = textStyle.toComposeTextStyle()
    )
}

@Preview
@Composable
fun XBHeadingTextPreview() {
    XBHeadingText("SubTitleTextPreview")
}

@Preview
@Composable
fun XBTextPreview() {
    XBText("SubTitleTextPreview")
}

@Preview
@Composable
fun XBTextFieldPreview() {
    val scope = CoroutineScope(Job() + Dispatchers.Main)
    // The subject starts empty, so the preview shows the placeholder text.
    XBTextField(subjectOf(""), placeholder = "BaseTextFieldPreview")
    scope.cancel()
}

@Preview
@Composable
fun XBLinkTextPreview() {
    // The click handler does nothing here; the preview only shows the link style.
    XBLinkText("TransparentUnderlinedTextPreview", {})
}
