/*
 * Receives the GoogleMap that MapHandler passes on once the Maps SDK has it ready.
 */
package bike.x.domain

import com.google.android.gms.maps.GoogleMap

interface MapCallback {
    fun onMapReceived(map: GoogleMap)
}
