/*
 * Holds the lock-operation layout choice. The default uses DoubleAction with canPauseInParkingSpot
 * set to false.
 */
package bike.x.shared.models.app

data class LayoutConfigOptions(val lockOperationLayoutConfig: LockOperationLayoutConfig) {

    companion object {
        val defaultLayoutConfigOptions = LayoutConfigOptions(
            lockOperationLayoutConfig = LockOperationLayoutConfig.DoubleAction(canPauseInParkingSpot = false),
        )
    }
}
