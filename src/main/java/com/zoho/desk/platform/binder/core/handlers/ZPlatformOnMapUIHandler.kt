package com.zoho.desk.platform.binder.core.handlers

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData.Coordinate.CoordinateBuilder

/**
 * Handler of a map: markers and lines come from content pattern data.
 */
interface ZPlatformOnMapUIHandler : ZPlatformOnUIHandler {

    fun addData(data: List<ZPlatformContentPatternData>)

    fun addData(data: ZPlatformContentPatternData)

    fun removeData(data: List<ZPlatformContentPatternData>)

    fun removeData(data: ZPlatformContentPatternData)

    /**
     * Removes every marker and line.
     */
    fun clear()

    fun moveTo(latitude: Double, longitude: Double, zoom: Float)

    /**
     * Shows the user's own location (needs a location permission).
     */
    fun enableLocation()

    fun showInfoWindow(markerId: String, data: ZPlatformContentPatternData)

    /**
     * Moves the camera so that size coordinates, each set by builder for its index, fit in the
     * map with padding around them.
     */
    fun zoomToBound(padding: Int, moveCamera: Boolean, size: Int, builder: CoordinateBuilder.(Int) -> Unit)
}
