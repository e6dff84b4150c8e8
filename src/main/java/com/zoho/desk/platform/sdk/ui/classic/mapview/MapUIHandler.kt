/*
 * Receives UI requests from the map data bridge and applies them to the container's current
 * adapter and map view. Pattern additions and removals go to the adapter, while clearing, camera
 * moves, location and info windows act on the map view and its marker and polyline lists. Each
 * call looks up the adapter or map view at call time, so calls made while either is null change
 * nothing.
 */
package com.zoho.desk.platform.sdk.ui.classic.mapview

import android.os.Bundle
import android.os.Vibrator
import androidx.lifecycle.LiveData
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.zoho.desk.platform.binder.core.data.ZPFocusDirection
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData.Coordinate.CoordinateBuilder
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnMapUIHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import kotlinx.coroutines.CoroutineScope

internal class MapUIHandler(private val mapContainer: MapContainerView) : ZPlatformOnMapUIHandler {
    override fun refresh() {
    }

    override fun showToast(message: String) {

    }
    override fun setDrawerLockMode(lockMode: Int) {

    }

    override fun getViewModelScope(): CoroutineScope? {
        return null
    }

    override fun requestPermissions(permissions: Array<String>) {

    }

    override fun getSavedInstanceState(): Bundle? {
        return null
    }

    override fun checkPermissions(permissions: Array<String>) {

    }

    override fun getVibrator(value: Int?): Vibrator? {
        return null
    }

    override fun requestFocusItemUI(key: String) {

    }

    override fun moveFocus(focusDirection: ZPFocusDirection) {
        
    }

    override fun renderUIState(
        uiStateType: ZPlatformUIProtoConstants.ZPUIStateType,
        flag: Boolean,
        text: String?
    ) {

    }

    override fun <T> observeLiveData(data: LiveData<T>, callback: (T) -> Unit) {

    }

    override fun renderSegmentUI(segmentType: ZPlatformUIProtoConstants.ZPSegmentType) {
        
    }

    override fun updateSegmentItemUI(segmentType: ZPlatformUIProtoConstants.ZPSegmentType, viewData: ZPlatformViewData) {

    }

    override fun updateSegmentItemUI(
        segmentType: ZPlatformUIProtoConstants.ZPSegmentType,
        viewDataList: List<ZPlatformViewData>
    ) {

    }

    override fun triggerHapticFeedback(feedbackType: Int, flags: Int) {

    }


    /**
     * Attaches each pattern in list order, exactly like the single-item overload.
     */
    override fun addData(data: List<ZPlatformContentPatternData>) {
        data.forEach {
            mapContainer.adapter?.attachPattern(it)
        }
    }

    override fun addData(data: ZPlatformContentPatternData) {
        mapContainer.adapter?.attachPattern(data)
    }

    /**
     * Detaches each pattern in list order through the current adapter.
     */
    override fun removeData(data: List<ZPlatformContentPatternData>) {
        data.forEach {
            mapContainer.adapter?.detachPattern(it)
        }
    }

    override fun removeData(data: ZPlatformContentPatternData) {
        mapContainer.adapter?.detachPattern(data)
    }

    /**
     * Empties the adapter's patterns, then the drawn and pending marker and polyline lists.
     */
    override fun clear() {
        mapContainer.adapter?.let {
            it.patterns.clear()
            // Markers are removed from the map only once a map exists; polylines are removed below
            // without that check.
            if (it.mapView.googleMap != null) {
                it.mapView.markers.forEach {
                    it.remove()
                }
            }
            it.mapView.markers.clear()
            it.mapView.pendingMarkers.clear()
            it.mapView.polylines.forEach {
                it.remove()
            }
            it.mapView.polylines.clear()
            it.mapView.pendingPolylines.clear()
        }
    }

    override fun moveTo(latitude: Double, longitude: Double, zoom: Float) {
        mapContainer.mapView?.let {
            // A view that has not been laid out yet reports zero width or height, and in that case
            // the move is skipped; it is also skipped while googleMap is null.
            if (it.width == 0 || it.height == 0 ) return
            it.googleMap?.let { map ->
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), zoom))
            }
        }
    }

    /**
     * With a map present, the my-location layer is turned on at once; otherwise the request is
     * only recorded in hasMyLocation.
     */
    override fun enableLocation() {
        mapContainer.mapView?.let {
            it.googleMap?.let { map ->
                map.setMyLocationEnabled(true)
            } ?: run {
                it.hasMyLocation = true
            }
        }
    }

    /**
     * An unknown marker id does nothing; a tag that is not MarkerData still shows the window, but
     * without the new infoData.
     */
    override fun showInfoWindow(markerId : String, data : ZPlatformContentPatternData) {
        mapContainer.mapView?.let { map ->
            map.markers.find { it.id == markerId }?.let { marker ->
                val markerData = marker.tag as? MarkerData
                markerData?.infoData = data
                marker.showInfoWindow()
            }

        }
    }

    /**
     * Fits the camera to the coordinates made by the builder, with padding in pixels; moveCamera
     * true jumps there and false animates.
     */
    override fun zoomToBound(
        padding: Int,
        moveCamera: Boolean,
        size: Int,
        builder: (CoordinateBuilder.(Int) -> Unit),
    ) {
        val itemCoordinates = arrayListOf<ZPlatformViewData.Coordinate>()
        for (i in 0 until size) {
            // The builder runs on a fresh CoordinateBuilder with index i; builds that return null
            // are dropped.
            val coordinate = CoordinateBuilder().apply { builder.invoke(this, i) }.build()
            coordinate?.let {
                itemCoordinates.add(it)
            }
        }
        mapContainer.mapView?.let {
            // newLatLngBounds with padding needs a map view that has a size, and
            // LatLngBounds.Builder cannot build from zero points, hence these early returns.
            if (it.width == 0 || it.height == 0 || itemCoordinates.none { c -> c.latitude != null && c.longitude != null }) return
            val latLngBoundsBuilder = LatLngBounds.Builder()
            // Only points with both values count: for (10,20), (null,5) and (12,22) the bounds
            // span latitude 10 to 12 and longitude 20 to 22.
            itemCoordinates.forEach { latLng ->
                if(latLng.latitude != null && latLng.longitude != null)
                    latLngBoundsBuilder.include(LatLng(latLng.latitude!!, latLng.longitude!!))
            }
            it.googleMap?.let { map ->
                if (moveCamera)
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBoundsBuilder.build(), padding))
                else
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBoundsBuilder.build(), padding))
            }
        }
    }
}
