/*
 * Three journey flags; as a data class, equal flags compare equal.
 */
package bike.x.shared.viewModels.home.variants

data class JourneysState(
    val hasJourneys: Boolean,
    val hasActiveJourneys: Boolean,
    val hasPendingJourneys: Boolean
)
