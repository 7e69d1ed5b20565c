package bike.x.shared.resources

/**
 * A null lineHeight leaves the platform default line height.
 */
data class TextStyle(
    val weight: FontWeight,
    val size: Float,
    val color: Int,
    val isUnderlined: Boolean = false,
    val textAlign: TextAlign = TextAlign.START,
    val lineHeight: Float? = null
)
