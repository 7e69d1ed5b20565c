/*
 * Bundles the pause and fetch flags into one JourneysState value, unchanged.
 */
package bike.x.shared.viewModels.home.variants

internal fun BaseHomeViewModel.combineJourneysState(
    isPaused: Boolean,
    pauseAvailable: Boolean,
    fetchError: Boolean,
) = JourneysState(isPaused, pauseAvailable, fetchError)
