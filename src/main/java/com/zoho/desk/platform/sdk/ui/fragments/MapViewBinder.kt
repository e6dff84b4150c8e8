/*
 * Stores the given map view in the fragment's mapView field, replacing any earlier one.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.sdk.ui.classic.mapview.PlatformMapView

internal class MapViewBinder(private val fragment: ZPlatformUIFragment) :
    Function1<PlatformMapView, Unit> {
    override fun invoke(map: PlatformMapView) {
        fragment.mapView = map
    }
}
