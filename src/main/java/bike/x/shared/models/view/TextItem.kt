/*
 * Pairs display text with a style, defaulting to textOnBackground2Medium when none is given.
 */
package bike.x.shared.models.view

import bike.x.shared.resources.TextStyle
import bike.x.shared.resources.TextStyles

data class TextItem(val text: String, val textStyle: TextStyle = TextStyles.textOnBackground2Medium)
