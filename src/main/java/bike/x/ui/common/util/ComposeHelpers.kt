/*
 * Compose helpers for back handling, string lookup and a MapView bound to the host lifecycle.
 */
package bike.x.ui.common.util

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.MapView

/**
 * System back presses go to onBack while the caller is composed.
 */
@Composable
fun BackHandler(onBack: () -> Unit) = androidx.activity.compose.BackHandler(onBack = onBack)

/**
 * Resolves against the current configuration's resources, as stringResource does.
 */
@Composable
fun stringLocalized(@StringRes stringResourceId: Int): String = stringResource(stringResourceId)

/**
 * The MapView follows the lifecycle of the screen. Without Google Play services the map is never
 * created, so the view stays blank and getMapAsync never calls back.
 */
@Composable
fun rememberMapViewWithLifecycle(): MapView {
    val context = LocalContext.current
    // remember keeps one MapView across recompositions; a new one is created only after this call
    // leaves composition.
    val mapView = remember { MapView(context) }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on lifecycle and mapView: if either changes, the old observer is removed and a new one
    // is registered.
    DisposableEffect(lifecycle, mapView) {
        val hasPlayServices =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // Passes an empty Bundle, so no saved map state is restored.
                Lifecycle.Event.ON_CREATE -> mapView.onCreate(Bundle())
                Lifecycle.Event.ON_START -> mapView.onStart()
                Lifecycle.Event.ON_RESUME -> mapView.onResume()
                Lifecycle.Event.ON_PAUSE -> mapView.onPause()
                Lifecycle.Event.ON_STOP -> mapView.onStop()
                Lifecycle.Event.ON_DESTROY -> mapView.onDestroy()
                else -> Unit
            }
        }
        // An observer added after the lifecycle has moved past CREATED is replayed the earlier
        // events, so the MapView still gets onCreate, onStart and onResume.
        if (hasPlayServices) lifecycle.addObserver(observer)
        // Once the observer is removed on dispose, no later lifecycle event reaches the MapView
        // from here.
        onDispose { lifecycle.removeObserver(observer) }
    }
    return mapView
}
