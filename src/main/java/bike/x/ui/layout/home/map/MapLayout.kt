/*
 * Shows a Google map in Compose with parking-spot and bike markers taken from the map view model,
 * and reports map clicks, marker taps and camera moves back to it. MapLayout collects the model's
 * flows, turns the markers into marker view models, passes the settings to GoogleMapsLayout, and
 * after recomposition redraws every marker on one remembered MapView. GoogleMapsLayout applies the
 * style, gestures and listeners when the view updates, posts the camera position to mapRegion when
 * the camera goes idle, and passes each new region value to adjustMapRegion. Every step gets the
 * GoogleMap by suspending on getMapAsync.
 */
package bike.x.ui.layout.home.map

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import bike.x.R
import bike.x.model.map.MarkerViewModel
import bike.x.shared.models.map.MapRegion
import bike.x.shared.viewModels.map.MapViewModel
import bike.x.shared.viewModels.map.ParkingSpotMarker
import bike.x.ui.common.util.adjustMapRegion
import bike.x.ui.common.util.drawMarker
import bike.x.ui.common.util.rememberMapViewWithLifecycle
import bike.x.ui.common.util.setMapGestureEnabled
import bike.x.ui.common.util.toggleUserLocation
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.splendo.kaluga.architecture.observable.SimpleInitializedSubject
import com.splendo.kaluga.resources.isInDarkMode
import dev.gitlive.firebase.firestore.GeoPoint
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@Composable
fun MapLayout(viewModel: MapViewModel) {
    // Reading .value here still subscribes this composable, so a new list recomposes it just as
    // the delegated bikeMarkers below does.
    val parkingSpotMarkers: List<ParkingSpotMarker> = viewModel.parkingSpotMarkers.stateFlow.collectAsState().value
    val bikeMarkers by viewModel.bikeMarkers.stateFlow.collectAsState()
    // Kept as a State object; its value is read only when it is passed to GoogleMapsLayout.
    val isMapActive = viewModel.isMapActive.stateFlow.collectAsState()

    // Keyed on the list, so the conversion to LatLng runs again only when a new list arrives; the
    // title becomes the marker text.
    val parkingSpot = remember(parkingSpotMarkers) { parkingSpotMarkers.map { MarkerViewModel.ParkingSpotMarkerViewModel(it.tag, LatLng(it.coordinates.latitude, it.coordinates.longitude), text = it.title) } }
    val bikeMarkerViewModels = remember(bikeMarkers) { bikeMarkers.map { MarkerViewModel.BikeMarkerViewModel(it.tag, LatLng(it.coordinates.latitude, it.coordinates.longitude)) } }

    val context = LocalContext.current
    // One MapView across recompositions, shared with GoogleMapsLayout and with every getMapAsync
    // call.
    val map = rememberMapViewWithLifecycle()

    GoogleMapsLayout(
        map,
        viewModel.mapRegion,
        isMapActive.value,
        viewModel.showsUserLocation,
        viewModel.isRotationEnabled,
        viewModel::onMapPressed
    )

    val scope = rememberCoroutineScope()
    // SideEffect runs after each successful recomposition, so the markers are redrawn each time,
    // not only when a list changes.
    SideEffect {
        scope.launch {
            // Turns the getMapAsync callback into a suspend call that resumes with the map once it
            // is ready.
            val googleMap = suspendCoroutine<GoogleMap> { cont ->
                map.getMapAsync { cont.resume(it) }
            }
            // Removes everything drawn earlier, so markers from the previous lists do not pile up.
            googleMap.clear()
            parkingSpot.forEach { parkingSpotMarker ->
                googleMap.drawMarker(context, parkingSpotMarker)
            }
            bikeMarkerViewModels.forEach { bikeMarker ->
                googleMap.drawMarker(context, bikeMarker)
            }
            // A tag matching a current bike marker selects the bike, any other string tag a parking spot
            googleMap.setOnMarkerClickListener {
                val markerTag = it.tag
                if (markerTag is String) {
                   // The listener is replaced on each run, so it checks against the bike list of
                   // the latest composition.
                   if (bikeMarkers.any { it.tag == markerTag }
                   ) {  viewModel.onBikeSelected() }
                    else
                       viewModel.onParkingSpotSelected(markerTag)
                    // Returning true consumes the tap and skips the map's default marker handling;
                    // false leaves it to the map.
                    true
                } else {
                    false
                }
            }
        }
    }
}

@Composable
fun GoogleMapsLayout(
    map: MapView,
    mapRegion: SimpleInitializedSubject<MapRegion>,
    isMapActive: Boolean,
    showUserLocation: Boolean,
    isRotationEnabled: Boolean,
    onMapPressed: () -> Unit
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    val region = mapRegion.stateFlow.collectAsState()

    // The factory hands back the existing MapView instead of creating one.
    AndroidView(
        factory = { map },
        modifier = Modifier.fillMaxSize(),
        update = { mapView ->
            scope.launch {
                val googleMap = suspendCoroutine<GoogleMap> { cont ->
                    mapView.getMapAsync { cont.resume(it) }
                }
                if (isInDarkMode()) {
                    googleMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(
                            context, R.raw.maps_dark_mode
                        )
                    )
                }
                // Zoom gestures are always on; rotation and the other gestures follow the
                // arguments.
                googleMap.uiSettings.isCompassEnabled = false
                googleMap.uiSettings.isZoomGesturesEnabled = true
                googleMap.uiSettings.isRotateGesturesEnabled = isRotationEnabled
                googleMap.uiSettings.setMapGestureEnabled(isMapActive)
                googleMap.setOnCameraIdleListener {
                    val zoom = googleMap.cameraPosition.zoom
                    val latitude = googleMap.cameraPosition.target.latitude
                    val longitude = googleMap.cameraPosition.target.longitude
                    // Posting changes the region flow, which restarts the LaunchedEffect below
                    // with the new value.
                    mapRegion.post(MapRegion(GeoPoint(latitude, longitude), zoom.toDouble()))
                }
                googleMap.toggleUserLocation(context, showUserLocation)

                googleMap.setOnMapClickListener {  onMapPressed() }
            }
        })

    // Keyed on the region value, so each new value cancels the previous run and starts a new one.
    LaunchedEffect(region.value) {
        val googleMap = suspendCoroutine<GoogleMap> { cont ->
            map.getMapAsync { cont.resume(it) }
        }
        googleMap.adjustMapRegion(region.value)
    }
}
