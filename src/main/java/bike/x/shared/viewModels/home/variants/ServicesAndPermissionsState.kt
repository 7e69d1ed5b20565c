package bike.x.shared.viewModels.home.variants

/**
 * Keeps both flags as given; neither one overrides the other.
 */
internal fun servicesAndPermissionsState(
    servicesEnabled: Boolean,
    permissionsEnabled: Boolean,
) = ServicesAndPermissionsState(
    servicesEnabled,
    permissionsEnabled,
)
