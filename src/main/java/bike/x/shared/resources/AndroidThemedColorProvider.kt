/*
 * Resolves a light and a dark hex color once, at construction, then returns one of them on each
 * read depending on dark mode.
 */
package bike.x.shared.resources

import com.splendo.kaluga.resources.colorFrom
import com.splendo.kaluga.resources.isInDarkMode

class AndroidThemedColorProvider(light: String, dark: String) : ThemedColorProvider() {
    /**
     * A color string that colorFrom cannot turn into a value makes construction fail here.
     */
    override val darkColor: Int = colorFrom(dark)!!
    override val lightColor = colorFrom(light)!!
    override val color: Int get() = if (isInDarkMode) darkColor else lightColor
}
