/*
 * Looks up a raw resource id by name in the application's package; getIdentifier returns 0 when no
 * such resource exists.
 */
@file:JvmName("AnimationsKt")

package bike.x.shared.resources

import com.splendo.kaluga.base.ApplicationHolder

fun rawResourceFor(name: String): Int {
    val context = ApplicationHolder.applicationContext
    return context.resources.getIdentifier(name, "raw", context.packageName)
}
