/*
 * Adapts the Maps SDK ready callback: it limits zooming out to level 12, then hands the map to the
 * given MapCallback.
 */
package bike.x.domain

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback

class MapHandler(private val mapCallback: MapCallback): OnMapReadyCallback {

    override fun onMapReady(googleMap: GoogleMap) {
        googleMap.setMinZoomPreference(12f)
        mapCallback.onMapReceived(googleMap)
    }
}
