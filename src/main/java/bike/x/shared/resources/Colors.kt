/*
 * Declares the palette as color ints supplied by each implementation. BaseColors fixes black and
 * white, and AppColors reads the rest from themed providers on every access.
 */
package bike.x.shared.resources

interface Colors {
    val background: Int
    val black: Int
    val error: Int
    val onBackground: Int
    val onBackground2: Int
    val onBackground3: Int
    val onBackground4: Int
    val onBackground5: Int
    val onError: Int
    val onPause: Int
    val onPrimary: Int
    val onPrimary2: Int
    val onSecondary: Int
    val onSurface: Int
    val onUnlock: Int
    val overlay: Int
    val pause: Int
    val primary: Int
    val primaryVariant: Int
    val secondary: Int
    val secondaryVariant: Int
    val separator: Int
    val shadowDark: Int
    val shadowLight: Int
    val surface: Int
    val unlock: Int
    val transparent: Int
    val white: Int
}
