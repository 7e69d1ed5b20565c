package bike.x.shared.viewModels.profile

import bike.x.shared.resources.TextStyle
import bike.x.shared.resources.TextStyles

/**
 * One row of the support screen; a null onClick makes the row display-only.
 */
data class SupportItem(
    val title: String,
    val body: String,
    val onClick: (() -> Unit)?,
    val textStyle: TextStyle = if (onClick == null) TextStyles.textOnBackground2Medium else TextStyles.linkText
)
