/*
 * Describes what a map marker shows: parking spots carry a label text, while bikes carry only a
 * tag and position.
 */
package bike.x.model.map

import com.google.android.gms.maps.model.LatLng

sealed class MarkerViewModel {

    abstract val tag: String
    abstract val position: LatLng

    data class ParkingSpotMarkerViewModel(override val tag: String, override val position: LatLng, val text: String) : MarkerViewModel()

    data class BikeMarkerViewModel(override val tag: String, override val position: LatLng) : MarkerViewModel()
}
