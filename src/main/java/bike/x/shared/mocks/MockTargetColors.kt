/*
 * Hands the lookup key back unchanged instead of resolving a color string.
 */
package bike.x.shared.mocks

import bike.x.shared.util.TargetColors

class MockTargetColors : TargetColors {
    override fun targetColorString(key: String): String = key
}
