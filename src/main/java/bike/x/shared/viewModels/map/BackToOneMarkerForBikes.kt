package bike.x.shared.viewModels.map

import bike.x.model.map.MarkerViewModel
import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.ParkingSpot
import com.google.android.gms.maps.model.LatLng

/**
 * The spot's marker, titled with its bike count.
 */
internal suspend fun ParkingSpot.backToOneMarkerForBikes(bikes: List<Bike>): MarkerViewModel =
    spotWithBikeCount(this, bikes).let { (spot, count) ->
        MarkerViewModel.ParkingSpotMarkerViewModel(
            spot.uid,
            LatLng(spot.location.geopoint.latitude, spot.location.geopoint.longitude),
            count.toString(),
        )
    }
