/*
 * Yields true if either flag is set, and false only when both flags are false.
 */
package bike.x.shared.viewModels.home.variants

internal class ActivityBannerVisibility {

    operator fun invoke(
        hasJourneys: Boolean,
        isActiveJourney: Boolean,
    ): Boolean = hasJourneys || isActiveJourney
}
