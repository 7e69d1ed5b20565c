/*
 * Three document states: ACTIVE, NOT_ACTIVE, and ANY listed alongside them.
 */
package bike.x.shared.models

public enum class DocumentState {
    ACTIVE,
    NOT_ACTIVE,
    ANY,
}
