package bike.x.shared.models

/**
 * App variant type. Supports 3 different types
 */
public enum class AppVariantType {
    /**
     * Only the three constants are defined, and nothing in this file attaches behaviour to them.
     */
    REGULAR,

    SUBSCRIPTION,

    HYBRID,

}
