/*
 * Exposes a color with light and dark variants; themeColor builds an AndroidThemedColorProvider
 * from two strings.
 */
package bike.x.shared.resources

abstract class ThemedColorProvider {
    abstract val color: Int
    abstract val lightColor: Int
    abstract val darkColor: Int
}

fun themeColor(lightColor: String, darkColor: String) : ThemedColorProvider = AndroidThemedColorProvider(lightColor, darkColor)
