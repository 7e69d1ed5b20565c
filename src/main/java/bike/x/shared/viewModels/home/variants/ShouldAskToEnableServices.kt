/*
 * True exactly when services are disabled, so the user should be asked to enable them.
 */
package bike.x.shared.viewModels.home.variants

internal fun shouldAskToEnableServices(
    servicesEnabled: Boolean,
): Boolean = !servicesEnabled
