/*
 * Resolves a string resource by name in the application package through the shared application
 * context.
 */
package bike.x.domain.service

import bike.x.shared.util.TargetStrings
import com.splendo.kaluga.base.ApplicationHolder

class TargetStringProvider: TargetStrings {
    override fun targetString(key: String): String = with (ApplicationHolder.applicationContext) {
        getString(resources.getIdentifier(key, "string", packageName))
    }
}
