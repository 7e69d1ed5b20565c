package bike.x.shared.viewModels.home.variants

/**
 * Data class, so two states with equal flags compare equal.
 */
data class ServicesAndPermissionsState (
    val arePermissionsGranted: Boolean,
    val shouldAskToEnableServices: Boolean
)
