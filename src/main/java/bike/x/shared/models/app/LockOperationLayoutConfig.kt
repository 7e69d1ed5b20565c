/*
 * Closed set of lock-operation layouts: a SingleAction singleton, or a DoubleAction with a pause
 * flag.
 */
package bike.x.shared.models.app

sealed class LockOperationLayoutConfig {
    object SingleAction : LockOperationLayoutConfig()
    data class DoubleAction(val canPauseInParkingSpot: Boolean) : LockOperationLayoutConfig()
}
