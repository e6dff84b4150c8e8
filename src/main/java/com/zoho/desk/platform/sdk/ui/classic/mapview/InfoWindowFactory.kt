/*
 * Builds the view for a marker's info window from the map item's segments and the bound pattern
 * data. createInfoWindow picks the segment for the marker tag and has the map data bridge bind
 * that segment's included view data for the pattern key. It then renders one child item of the
 * segment into a new vertical layout, using the bound values.
 */
package com.zoho.desk.platform.sdk.ui.classic.mapview

import android.view.Gravity
import android.widget.LinearLayout
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.sdk.ui.classic.addItemView
import com.zoho.desk.platform.sdk.ui.classic.collectIncludedViewData
import com.zoho.desk.platform.sdk.ui.classic.mapview.adapter.ViewDataFinderByKeyIterator

internal class InfoWindowFactory(private val mapContainer: MapContainerView) : InfoWindowProvider {

    override fun createInfoWindow(id: String, tag: String, infoWindowPatternData: ZPlatformContentPatternData): LinearLayout? {
        // Returns null until the container's bridge callback has built a map view and adapter.
        val adapter = mapContainer.adapter ?: return null
        val context = adapter.mapView.context
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.NO_GRAVITY }
        }
        // Falls back to the first segment when none matches the marker tag
        val infoWindowSegment = adapter.item.itemsList.firstOrNull { it.getKey() == tag } ?: adapter.item.itemsList.getOrNull(0)
        // Stays empty when there is no segment or when bindItems returns null.
        var bindingData: ArrayList<ZPlatformViewData> = arrayListOf()
        infoWindowSegment?.let { segment ->
            collectIncludedViewData(segment, adapter.componentListener.appDataProvider, infoWindowPatternData.patternKey).let {
                bindingData = adapter.zPlatformMapDataBridge.bindItems(infoWindowPatternData, it) ?: arrayListOf()
            }
        }
        // Uses the child item whose key matches the pattern key, else the segment's first child;
        // if there is neither, nothing is added.
        val itemToAdd = infoWindowSegment?.getItemsList()?.firstOrNull { it.getKey() == infoWindowPatternData.patternKey }
                ?: infoWindowSegment?.getItemsList()?.getOrNull(0)
        itemToAdd?.let { item ->
            addItemView(item, container, "", ViewDataFinderByKeyIterator(bindingData), adapter.componentListener)
        }
        // The layout is returned even when nothing was added, so a non-null result does not mean
        // it has content.
        return container
    }
}
