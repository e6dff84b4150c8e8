/*
 * Renders the list's header segment inside the header row's view, feeds it the header items, and
 * reports its actions with the row's data.
 */
package com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter

import android.view.ViewGroup
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.sdk.ui.classic.customviews.ClassicView
import com.zoho.desk.platform.sdk.ui.classic.screens.renderSegmentLayout

class HeaderSegmentViewHolder(
    private val renderContext: PatternListAdapter,
    parent: ClassicView
) : DataViewHolder(parent) {
   private val container: ViewGroup = parent
    override fun bind(data: Any?) {
        // The cast throws ClassCastException unless the bound data is a
        // ZPlatformContentPatternData.
        val patternData = data as ZPlatformContentPatternData
        // When the adapter has no header segment, the row is left empty.
        renderContext.headerSegmentData?.let {
            // Each bind overwrites the adapter's shared parentView with this container.
            renderContext.parentView = container
            // Actions from the segment are reported with the header's pattern data in place of the
            // data they carry.
            renderSegmentLayout(
                parent = container,
                segmentType = "header",
                segmentBodyData = it,
                getItems = {
                    renderContext.adapterData.getHeaderItems?.invoke(
                        patternData, it
                    )
                },
                componentListener = renderContext.adapterData.componentListener.copy(
                    onDataLoaded = { action, data -> renderContext.adapterData.componentListener.onDataLoaded?.invoke(action,patternData) }
                ),
            )
        }
    }
}
