package bike.x.shared.models

/**
 * Describes button width type.
 */
public enum class ButtonWidth {
    /**
     * Width is flexible, content inside button will decide width.
     */
    FLEXIBLE,

    /**
     * Width is hardcoded.
     */
    FIXED
}
