/*
 * Two-value enum for a flexible or fixed tab column; it carries no data.
 */
package bike.x.shared.models

enum class TabColumn {
    FLEXIBLE,
    FIXED
}
