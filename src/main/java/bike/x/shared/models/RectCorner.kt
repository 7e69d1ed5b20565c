package bike.x.shared.models

/**
 * Describes some round corners possibilities.
 */
public enum class RectCorner {
    /**
     * Top left corner
     */
    TOP_LEFT,

    /**
     * Top right corner
     */
    TOP_RIGHT,

    /**
     * Bottom left corner
     */
    BOTTOM_LEFT,

    /**
     * Bottom right corner
     */
    BOTTOM_RIGHT,

    /**
     * All corners
     */
    ALL_CORNERS
}
