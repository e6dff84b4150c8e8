/*
 * Binds content patterns onto a PlatformMapView and unbinds them. attachPattern records the
 * pattern, picks one view-data entry from the item's children, lets the map data bridge bind it,
 * and adds the included item view under the pattern's uniqueId. detachPattern uses that same
 * uniqueId to remove the pattern's marker and polyline, whether already placed or still pending.
 */
package com.zoho.desk.platform.sdk.ui.classic.mapview.adapter

import com.zoho.desk.platform.binder.core.ZPlatformMapDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.addItemView
import com.zoho.desk.platform.sdk.ui.classic.findIncludedItem
import com.zoho.desk.platform.sdk.ui.classic.mapview.PlatformMapView
import com.zoho.desk.platform.sdk.ui.classic.mapview.getPendingMarkerId
import com.zoho.desk.platform.sdk.ui.classic.mapview.removeMarker
import com.zoho.desk.platform.sdk.ui.classic.mapview.getMarkerId
import com.zoho.desk.platform.sdk.ui.classic.mapview.getPolylineId
import com.zoho.desk.platform.sdk.ui.classic.mapview.removePolyline

internal class MapPatternBinder(
    val mapView: PlatformMapView,
    val item: ZPlatformUIProto.ZPItem,
    val zPlatformMapDataBridge: ZPlatformMapDataBridge,
    val componentListener: ComponentBindingState
) {
    /**
     * Attached patterns in attach order; a pattern attached twice appears twice, and each detach
     * removes one occurrence.
     */
    internal val patterns = arrayListOf<ZPlatformContentPatternData>()

    fun attachPattern(data: ZPlatformContentPatternData) {
        patterns.add(data)

        val patternItem = findIncludedItem(item, 
            componentListener.appDataProvider,
            data.patternKey
        )

        // Prefer the item matching the pattern key, otherwise fall back to the first item
        val patternData = item.itemsList.firstOrNull { it.key == data.patternKey }
            ?.let { ZPlatformViewData(it.key).apply { setHide(it.style.isHide) } }
            ?: item.itemsList.getOrNull(0)
                ?.let { ZPlatformViewData(it.key).apply { setHide(it.style.isHide) } }

        // Null when item has no children, and then the finder below answers null for every key.
        val uiItems = patternData
            ?.let { zPlatformMapDataBridge.bindItems(data, arrayListOf(it)) }

        // With no included item nothing is drawn, yet the pattern stays in patterns.
        if (patternItem != null) {
            addItemView(patternItem, 
                mapView,
                data.uniqueId,
                ViewDataFinderByKey(uiItems),
                componentListener
            )
        }
    }

    fun detachPattern(data: ZPlatformContentPatternData) {
        patterns.remove(data)
        val uniqueId = data.uniqueId

        // Only the first placed marker with this id is removed; pending markers are searched only
        // when none is placed.
        val existingMarker = mapView.markers.firstOrNull { it.getMarkerId() == uniqueId }
        if (existingMarker != null) {
            existingMarker.removeMarker()
            mapView.markers.remove(existingMarker)
        } else {
            // A pending match is dropped from every list that holds one, and lists left empty stay
            // in the map.
            mapView.pendingMarkers.entries.forEach { entry ->
                val markerToRemove = entry.value.firstOrNull { it.getPendingMarkerId() == uniqueId }
                if (markerToRemove != null) {
                    entry.value.remove(markerToRemove)
                }
            }
        }

        val existingPolyline = mapView.polylines.firstOrNull { it.getPolylineId() == uniqueId }
        if (existingPolyline != null) {
            existingPolyline.removePolyline()
            mapView.polylines.remove(existingPolyline)
        } else {
            // Pending polylines are keyed by uniqueId directly.
            mapView.pendingPolylines.remove(uniqueId)
        }
    }
}
