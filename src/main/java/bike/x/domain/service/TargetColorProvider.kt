/*
 * Resolves a color resource by name from the application context and returns its value as a
 * string.
 */
package bike.x.domain.service

import bike.x.shared.util.TargetColors
import com.splendo.kaluga.base.ApplicationHolder

/**
 * Implementation of [TargetColors] that looks up color resources by name
 */
class TargetColorProvider : TargetColors {

    override fun targetColorString(key: String): String? {
        return with(ApplicationHolder.applicationContext) {
            val id = resources.getIdentifier(key, "color", packageName)
            // getIdentifier yields 0 when no color resource has that name, so null is returned
            // instead of failing.
            if (id == 0) {
                null
            } else {
                getString(id)
            }
        }
    }
}
