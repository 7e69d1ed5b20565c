/*
 * Describes a button for display: both colors and the click handler are required, while icon, tint
 * and label are optional.
 */
package bike.x.shared.models.view

import com.splendo.kaluga.resources.KalugaImage

data class ButtonView (val isEnabled: Boolean = true,
                       val icon: KalugaImage? = null,
                       val iconTint: Int? = null,
                       val text: String? = null,
                       val textColor: Int,
                       val backgroundColor: Int,
                       val onClick: () -> Unit
)
