/*
 * Holds a fixed palette of color values parsed from hex strings when an instance is created. Each
 * value is force-unwrapped, so a string that colorFrom cannot parse throws during construction
 * rather than yielding null.
 */
package bike.x.shared.mocks

import bike.x.shared.resources.BaseColors
import com.splendo.kaluga.resources.colorFrom

class MockColors : BaseColors() {
    /**
     * Several entries share this hex value (onPrimary, onSecondary, onUnlock), and other groups
     * repeat too, so changing one entry leaves its twins unchanged.
     */
    override val background: Int =  colorFrom("#EFF1F4")!!
    override val error: Int =  colorFrom("#CC0000")!!
    override val onBackground: Int =  colorFrom("#323232")!!
    override val onBackground2: Int =  colorFrom("#494949")!!
    override val onBackground3: Int =  colorFrom("#7F7F7F")!!
    override val onBackground4: Int =  colorFrom("#C2C2C2")!!
    override val onBackground5: Int =  colorFrom("#3C3C43")!!
    override val onError: Int =  colorFrom("#E1E3E6")!!
    override val onPause: Int =  colorFrom("#E1E3E6")!!
    override val onPrimary: Int =  colorFrom("#EFF1F4")!!
    /**
     * Eight-digit strings like this one, overlay and the shadows carry an extra leading pair
     * compared with the six-digit entries.
     */
    override val onPrimary2: Int =  colorFrom("#CCEFF1F4")!!
    override val onSecondary: Int =  colorFrom("#EFF1F4")!!
    override val onSurface: Int =  colorFrom("#323232")!!
    override val onUnlock: Int =  colorFrom("#EFF1F4")!!
    override val overlay: Int =  colorFrom("#B3323232")!!
    override val pause: Int =  colorFrom("#EE9758")!!
    override val primary: Int =  colorFrom("#3E8FB7")!!
    override val primaryVariant: Int =  colorFrom("#366F8C")!!
    override val secondary: Int =  colorFrom("#3E8FB7")!!
    override val secondaryVariant: Int =  colorFrom("#366F8C")!!
    override val separator: Int =  colorFrom("#979797")!!
    override val shadowDark: Int =  colorFrom("#33000000")!!
    override val shadowLight: Int =  colorFrom("#26000000")!!
    override val surface: Int =  colorFrom("#FFFFFF")!!
    override val unlock: Int =  colorFrom("#509653")!!
    override val transparent: Int = colorFrom("#00000000")!!
}
