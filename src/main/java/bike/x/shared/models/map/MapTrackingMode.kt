package bike.x.shared.models.map

/**
 * Possible modes of tracking the user location on the map.
 */
enum class MapTrackingMode {
    None,
    Follow;

    /**
     * Switches between the two modes; applying it twice returns the original mode.
     */
    fun toggled() = when (this) {
        None -> Follow
        Follow -> None
    }
}
