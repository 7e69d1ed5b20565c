package bike.x.shared.util

/**
 * Each platform supplies its own actual definition.
 */
expect class RawResource
