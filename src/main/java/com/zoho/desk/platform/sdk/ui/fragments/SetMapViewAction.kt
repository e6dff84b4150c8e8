/*
 * Stores the supplied map view on the fragment, replacing any map view set before.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.sdk.ui.classic.mapview.PlatformMapView

internal class SetMapViewAction(
    private val owner: ZPlatformUIFragment,
) : (PlatformMapView) -> Unit {
    override fun invoke(mapView: PlatformMapView) {
        owner.mapView = mapView
    }
}
