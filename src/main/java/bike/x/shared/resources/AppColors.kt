/*
 * Builds the app's palette as themed color providers and exposes each one through the Colors
 * interface. Most providers come from fixed light and dark hex pairs, and a few come from keys in
 * the injected TargetColors. Construction fails unless TargetColors is registered in Koin and
 * holds every key that is used.
 */
package bike.x.shared.resources

import bike.x.shared.util.TargetColors
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class AppColors : BaseColors(), KoinComponent {

    /**
     * This must stay declared above the first targetColor property. Initializers run top to
     * bottom, and onPrimaryColor reads this field during construction, so moving it lower would
     * leave it unset at that point.
     */
    private val targetColors: TargetColors = get()

    // Dynamic colors for the light and dark theme
    val backgroundColor = themeColor(lightColor = "#EFF1F4", darkColor = "#17181A")
    val errorColor = themeColor(lightColor = "#CC0000", darkColor = "#B31212")
    val onBackgroundColor = themeColor(lightColor = "#323232", darkColor = "#E1E3E6")
    val onBackground2Color = themeColor(lightColor = "#494949", darkColor = "#AFB0B3")
    val onBackground3Color = themeColor(lightColor = "#7F7F7F", darkColor = "#898A8C")
    val onBackground4Color = themeColor(lightColor = "#C2C2C2", darkColor = "#646566")
    val onBackground5Color = themeColor(lightColor = "#3C3C43", darkColor = "#3C3C43")
    val onErrorColor = themeColor(lightColor = "#E1E3E6", darkColor = "#E1E3E6")
    val onPauseColor = themeColor(lightColor = "#E1E3E6", darkColor = "#E1E3E6")
    /**
     * Unlike the fixed pairs, these get their hex strings from TargetColors during construction;
     * for example, the keys onPrimary and onPrimaryDark give the light and dark values.
     */
    val onPrimaryColor = targetColor("onPrimary", "onPrimaryDark")
    val onPrimary2Color = targetColor("onPrimary2", "onPrimary2Dark")
    val onSecondaryColor = themeColor(lightColor = "#EFF1F4", darkColor = "#EFF1F4")
    val onSurfaceColor = themeColor(lightColor = "#323232", darkColor = "#E1E3E6")
    val onUnlockColor = themeColor(lightColor = "#EFF1F4", darkColor = "#EFF1F4")
    val overlayColor = themeColor(lightColor = "#B3323232", darkColor = "#B3323232")
    val pauseColor = themeColor(lightColor = "#EE9758", darkColor = "#D49363")
    val primaryColor = targetColor("primary", "primaryDark")
    val primaryVariantColor = targetColor("primaryVariant", "primaryVariantDark")
    val secondaryColor = themeColor(lightColor = "#3E8FB7", darkColor = "#46819E")
    val secondaryVariantColor = themeColor(lightColor = "#366F8C", darkColor = "#3B6378")
    val separatorColor = themeColor(lightColor = "#979797", darkColor = "#979797")
    val shadowDarkColor = themeColor(lightColor = "#33000000", darkColor = "#66000000")
    val shadowLightColor = themeColor(lightColor = "#26000000", darkColor = "#40000000")
    val surfaceColor = themeColor(lightColor = "#FFFFFF", darkColor = "#1E2124")
    val unlockColor = themeColor(lightColor = "#509653", darkColor = "#4F7D51")
    val transparentColor = themeColor(lightColor = "#00000000", darkColor = "#00000000")

    /**
     * Throws a NullPointerException when TargetColors has no string for the key, so any missing
     * key stops AppColors construction.
     */
    private fun targetColorString(key: String): String {
        return targetColors.targetColorString(key)!!
    }

    // Theme color whose values come from the target's color configuration
    private fun targetColor(lightThemeKey: String, darkThemeKey: String): ThemedColorProvider {
        return themeColor(lightColor = targetColorString(lightThemeKey), darkColor = targetColorString(darkThemeKey))
    }

    /**
     * Each override reads the provider's color on every access instead of storing an Int, which
     * leaves the light or dark choice to the provider at read time.
     */
    override val background: Int get() = backgroundColor.color
    override val error: Int get() = errorColor.color
    override val onBackground: Int get() = onBackgroundColor.color
    override val onBackground2: Int get() = onBackground2Color.color
    override val onBackground3: Int get() = onBackground3Color.color
    override val onBackground4: Int get() = onBackground4Color.color
    override val onBackground5: Int get() = onBackground5Color.color
    override val onError: Int get() = onErrorColor.color
    override val onPause: Int get() = onPauseColor.color
    override val onPrimary: Int get() = onPrimaryColor.color
    override val onPrimary2: Int get() = onPrimary2Color.color
    override val onSecondary: Int get() = onSecondaryColor.color
    override val onSurface: Int get() = onSurfaceColor.color
    override val onUnlock: Int get() = onUnlockColor.color
    override val overlay: Int get() = overlayColor.color
    override val pause: Int get() = pauseColor.color
    override val primary: Int get() = primaryColor.color
    override val primaryVariant: Int get() = primaryVariantColor.color
    override val secondary: Int get() = secondaryColor.color
    override val secondaryVariant: Int get() = secondaryVariantColor.color
    override val separator: Int get() = separatorColor.color
    override val shadowDark: Int get() = shadowDarkColor.color
    override val shadowLight: Int get() = shadowLightColor.color
    override val surface: Int get() = surfaceColor.color
    override val unlock: Int get() = unlockColor.color
    override val transparent: Int get() = transparentColor.color

}
