/*
 * Turns a one-argument callback into a rebind, casting each value to ZPlatformViewData and passing
 * the fixed recordId.
 */
package com.zoho.desk.platform.sdk.ui.classic.mapview

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

internal class MapDataBinder(private val mapContainer: MapContainerView, private val recordId: String) : Function1<Any?, Unit> {
    override fun invoke(new: Any?) {
        mapContainer.bindData(recordId, new as ZPlatformViewData?)
    }
}
