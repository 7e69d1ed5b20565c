/*
 * Lists the three available font weights: light, regular and bold.
 */
package bike.x.shared.resources

enum class FontWeight {
    LIGHT, REGULAR, BOLD
}
