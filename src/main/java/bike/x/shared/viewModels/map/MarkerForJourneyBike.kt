package bike.x.shared.viewModels.map

import bike.x.model.map.MarkerViewModel
import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.Journey
import com.google.android.gms.maps.model.LatLng

/**
 * The bike's marker at the location of the journey's last status update.
 */
internal suspend fun Bike.markerForJourneyBike(journey: Journey): MarkerViewModel =
    journey.bikeLocation(this).let { (bike, location) ->
        MarkerViewModel.BikeMarkerViewModel(bike.uid, LatLng(location.latitude, location.longitude))
    }
