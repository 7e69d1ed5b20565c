/*
 * Gives subclasses fixed black and white values that are the same in both themes.
 */
package bike.x.shared.resources

import com.splendo.kaluga.resources.colorFrom

abstract class BaseColors : Colors {
    override val black = colorFrom("#000000")!!
    override val white = colorFrom("#FFFFFF")!!
}
