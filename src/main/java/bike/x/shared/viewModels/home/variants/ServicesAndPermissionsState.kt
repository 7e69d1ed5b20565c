package bike.x.shared.viewModels.home.variants

/**
 * Data class, so two states with equal flags compare equal.
 */
data class ServicesAndPermissionsState (
    val arePermissionsGranted: Boolean,
    val shouldAskToEnableServices: Boolean
)

/**
 * Each flag lands in the field it names; neither one overrides the other.
 */
internal fun servicesAndPermissionsState(
    servicesEnabled: Boolean,
    permissionsEnabled: Boolean,
) = ServicesAndPermissionsState(
    arePermissionsGranted = permissionsEnabled,
    shouldAskToEnableServices = shouldAskToEnableServices(servicesEnabled),
)
