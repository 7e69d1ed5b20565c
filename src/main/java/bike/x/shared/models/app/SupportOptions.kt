/*
 * Holds an optional list of support entries, which is null unless given.
 */
package bike.x.shared.models.app

data class SupportOptions (
    val supportMethods: List<Support>? = null
)
