/*
 * Holds text styling; underline is off, alignment START and lineHeight null unless given.
 */
package bike.x.shared.resources

data class TextStyle(
    val fontWeight: FontWeight,
    val fontSize: Float,
    val color: Int,
    val underline: Boolean = false,
    val textAlign: TextAlign = TextAlign.START,
    val lineHeight: Float? = null
)
