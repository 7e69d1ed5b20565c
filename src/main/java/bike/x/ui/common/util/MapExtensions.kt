/*
 * Configures a Google Map by toggling the location layer, animating the camera, restricting
 * gestures and drawing markers. drawMarker picks a builder by marker view-model type. Each builder
 * styles an IconGenerator, stacks a background drawable and a centred bike drawable in a
 * LayerDrawable, and wraps the rendered bitmap in MarkerOptions. For parking spots, the
 * generator's content padding is derived from the measured label width, so the text sits centred
 * across the marker drawable.
 */
package bike.x.ui.common.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.TypedValue

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import bike.x.R
import bike.x.model.map.MarkerViewModel
import bike.x.shared.models.map.MapRegion

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.UiSettings
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.ui.IconGenerator

fun GoogleMap.toggleUserLocation(context: Context, isEnabled: Boolean) {
    // The layer changes only when both permissions are granted; otherwise the call does nothing,
    // so turning the layer off also needs them. Enabling the layer without permission would throw
    // a SecurityException.
    if (
        ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED &&
        ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    ) {
        isMyLocationEnabled = isEnabled
        uiSettings.isMyLocationButtonEnabled = false
    }
}

fun GoogleMap.drawMarker(context: Context, markerViewModel: MarkerViewModel) {
    // A new IconGenerator is created for each marker, so text-appearance and padding settings
    // never carry over between markers.
    val markerOptions = when (markerViewModel) {
        is MarkerViewModel.BikeMarkerViewModel -> IconGenerator(context)
            .bikeMarkerOptions(context, markerViewModel.position)

        is MarkerViewModel.ParkingSpotMarkerViewModel -> IconGenerator(context)
            .parkingSpotMarkerOptions(context, markerViewModel.position, markerViewModel.text)
    }
    // addMarker can return null, in which case the tag is not set.
    addMarker(markerOptions)?.apply {
        tag = markerViewModel.tag
    }
}

fun GoogleMap.adjustMapRegion(mapRegion: MapRegion) {
    val mapLatLng = LatLng(mapRegion.center.latitude, mapRegion.center.longitude)
    // The zoom is converted to Float for the map API, and the camera animates rather than jumping.
    animateCamera(CameraUpdateFactory.newLatLngZoom(mapLatLng, mapRegion.zoom.toFloat()))
}

fun UiSettings.setMapGestureEnabled(isEnabled: Boolean) {
    isZoomGesturesEnabled = isEnabled
    isScrollGesturesEnabled = isEnabled
    // Rotation stays disabled whatever isEnabled is.
    isRotateGesturesEnabled = false
    setScrollGesturesEnabledDuringRotateOrZoom(false)
}

fun IconGenerator.parkingSpotMarkerOptions(
    context: Context,
    position: LatLng,
    text: String
): MarkerOptions {
    setTextAppearance(R.style.map_marker_text)

    // Anchor (0.5, 1) puts the bottom centre of the pin on the position, while the bike marker
    // below is centred on it.
    return MarkerOptions()
        .icon(BitmapDescriptorFactory.fromBitmap(generateParkingSpotIcon(context, text)))
        .position(position)
        .anchor(.5f, 1f)
}

fun IconGenerator.bikeMarkerOptions(
    context: Context,
    position: LatLng,
): MarkerOptions {
    setTextAppearance(R.style.map_marker_text)

    return MarkerOptions()
        .icon(BitmapDescriptorFactory.fromBitmap(generateBikeIcon(context)))
        .position(position)
        .anchor(.5f, .5f)
}

private fun IconGenerator.generateParkingSpotIcon(context: Context, text: String): Bitmap {
    // A missing drawable resource throws Resources.NotFoundException rather than drawing an empty
    // marker.
    val bikeDrawable =
        ContextCompat.getDrawable(context, R.drawable.bike) ?: throw Resources.NotFoundException()
    val markerDrawable = ContextCompat.getDrawable(context, R.drawable.marker)
        ?: throw Resources.NotFoundException()

    // The bottom margin raises the bike within the marker shape, leaving the lower part for the
    // label.
    val layerDrawable = generateLayerDrawable(markerDrawable, bikeDrawable, true)
    setBackground(layerDrawable)
    setPadding(layerDrawable.intrinsicWidth, text, context)

    return makeIcon(text)
}

private fun IconGenerator.generateBikeIcon(context: Context): Bitmap {
    val bikeDrawable =
        ContextCompat.getDrawable(context, R.drawable.bike_large)
            ?: throw Resources.NotFoundException()
    val circleDrawable = ContextCompat.getDrawable(context, R.drawable.circle)
        ?: throw Resources.NotFoundException()

    setBackground(generateLayerDrawable(circleDrawable, bikeDrawable))

    // Without text, the icon is just the circle-and-bike background.
    return makeIcon()
}

private fun IconGenerator.setPadding(width: Int, text: String, context: Context) {
    val paint = Paint()
    val bounds = Rect()
    // The label is measured at 16sp in this font. Centring holds only while these settings match
    // the text appearance that makeIcon renders with.
    paint.textSize = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        16f,
        context.resources.displayMetrics
    )
    paint.typeface = ResourcesCompat.getFont(context, R.font.sf_pro_display)
    paint.getTextBounds(text, 0, text.length, bounds)

    // Example: a layer width of 120 px and text 40 px wide give padding 40, so 40 + 40 + 40 spans
    // the full marker width.
    val paddingValue = (width - bounds.width()) / 2

    // The label gets 5 px of top padding and no bottom padding.
    setContentPadding(paddingValue, 5, paddingValue, 0)
}

private fun generateLayerDrawable(
    marker: Drawable,
    icon: Drawable,
    hasBottomMargin: Boolean = false
): LayerDrawable {
    // The icon is centred on each axis. For example, a marker 100 wide with an icon 60 wide gives
    // an inset of 20 on each side.
    val horizontalInset = calculateInnerDrawableInset(marker.intrinsicWidth, icon.intrinsicWidth)
    val verticalInset = calculateInnerDrawableInset(marker.intrinsicHeight, icon.intrinsicHeight)
    val additionalBottomMargin = if (hasBottomMargin) {
        val height = marker.intrinsicHeight
        // The shift is 15% of the marker's height.
        val percent = 0.15
        (height * percent)
    } else {
        0.0
    }
    val layerDrawable = LayerDrawable(
        arrayOf(
            marker,
            icon
        )
    )

    // Layer 0, the marker, fills the whole bounds.
    layerDrawable.setLayerInset(0, 0, 0, 0, 0)
    // Adding the margin to the top inset and subtracting it from the bottom moves the icon up
    // without resizing it. For example, height 100 with icon 60 gives a vertical inset of 20 and a
    // margin of 15, so the insets become top 35 and bottom 5.
    layerDrawable.setLayerInset(
        1,
        horizontalInset,
        (verticalInset + additionalBottomMargin).toInt(),
        horizontalInset,
        (verticalInset - additionalBottomMargin).toInt()
    )

    return layerDrawable
}

private fun calculateInnerDrawableInset(outerDimen: Int, innerDimen: Int): Int {
    // Integer division truncates, so an odd difference makes the inner layer one pixel larger than
    // its intrinsic size. For example, (100 - 61) / 2 = 19 leaves 62 px for a 61 px icon.
    return (outerDimen - innerDimen) / 2
}
