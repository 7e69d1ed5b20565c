/*
 * Describes how many degrees of latitude and longitude a map view shows, either given directly or
 * derived from a zoom level, and scalable by a factor.
 */
package bike.x.shared.models.map

import kotlin.math.pow

data class MapSpan(
    val latitudeDelta: Double,
    val longitudeDelta: Double
) {
    private companion object {
        @Deprecated("no individual values")
        private const val MAX_LATITUDE_DELTA = 90.0
        @Deprecated("no individual values")
        private const val MAX_LONGITUDE_DELTA = 180.0
    }

    /**
     * Zoom 2 gives 90/4 = 22.5 and 180/4 = 45 degrees; zoom 0 gives infinity.
     */
    constructor(zoom: Double) : this(
        latitudeDelta = MAX_LATITUDE_DELTA / zoom.pow(2),
        longitudeDelta = MAX_LONGITUDE_DELTA / zoom.pow(2)
    )

    operator fun times(value: Double) = MapSpan(
        latitudeDelta * value,
        longitudeDelta * value
    )
}
