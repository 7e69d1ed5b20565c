/*
 * For a non-null bike id, centres the map on that bike, then reports the selection.
 */
package bike.x.shared.viewModels.map

class SelectedBikeHandler(private val model: MapViewModel) {

    fun onSelected(s: String?) {
        s?.let {
            model.adjustMapZoomAndCenterOnBike(s)
            model.onBikeSelected()
        }
    }
}
