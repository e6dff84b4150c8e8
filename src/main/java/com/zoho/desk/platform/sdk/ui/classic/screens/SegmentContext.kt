/*
 * Holds shared state for rendering pattern data as rows: the parent, the item and section
 * segments, the adapter providers, the data list and the binders keyed by uniqueId. bindItemView
 * decides per row between rebuilding and updating. A pattern change clears the row and rebinds it.
 * A matching pattern with existing views refreshes only the header and field values through each
 * view's NavigationTag binder. An empty row is bound from scratch.
 */
package com.zoho.desk.platform.sdk.ui.classic.screens

import android.view.ViewGroup
import androidx.core.view.children
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.navigation.data.NavigationTag
import com.zoho.desk.platform.sdk.ui.classic.collectSegmentViewData
import com.zoho.desk.platform.sdk.ui.classic.findViewByFieldName
import com.zoho.desk.platform.sdk.ui.util.isTrue

internal class SegmentContext(
    val parent: ViewGroup,
    val itemSegmentData: ZPlatformUIProto.ZPSegment,
    val patternSegment: ZPlatformUIProto.ZPSegment?,
    val adapterData: AdapterData,
) {
    /**
     * PatternItemBinder compares each entry's section with the previous entry here, so the order
     * must match the row positions.
     */
    val dataList: ArrayList<ZPlatformContentPatternData> = ArrayList()
    val viewsByKey: HashMap<String, PatternItemBinder> = HashMap()

    companion object {
        fun bindItemView(itemBinder: PatternItemBinder, position: Int, data: ZPlatformContentPatternData) {
            // Pattern changed — replace entire view
            if (itemBinder.patternKey != data.patternKey && itemBinder.parent.childCount > 0) {
                itemBinder.parent.removeAllViews()
            }

            // Same pattern with existing view — update section header + item data
            if (itemBinder.patternKey == data.patternKey && itemBinder.parent.childCount > 0) {
                if (itemBinder.parent.childCount < 1) {
                    itemBinder.bind(data, position)
                    return
                }

                // Update section header if needed
                val section = data.section
                if (section != null) {
                    val screen = itemBinder.screen
                    val validSection = section
                        .takeIf { screen.patternSegment?.patternsList?.isNotEmpty().isTrue() && it.isNotEmpty() }
                    if (validSection != null) {
                        val sectionData = screen.patternSegment?.let { segment ->
                            screen.adapterData.getSectionItems(
                                data,
                                collectSegmentViewData(segment, screen.adapterData.componentListener.appDataProvider, null),
                            )
                        }

                        // Two or more children means a header view already sits at index 0, so its
                        // field views are updated in place by key.
                        if (itemBinder.parent.childCount > 1) {
                            sectionData?.forEach { vData ->
                                val view =
                                    itemBinder.parent.children.firstOrNull()?.findViewByFieldName(vData.key)
                                (view?.tag as? NavigationTag)?.binder?.invoke(vData)
                            }
                        } else {
                            // With only the item present, the header segment is bound into the
                            // parent, which bindSegment clears; the item is added back after it.
                            val itemView = itemBinder.parent.getChildAt(0)
                            bindSegment(itemBinder.parent,
                                screen.patternSegment,
                                { sectionData ?: arrayListOf() },
                                screen.adapterData.componentListener,
                            )
                            itemBinder.parent.addView(itemView)
                        }
                    }
                } else if (itemBinder.parent.childCount > 1) {
                    // A row whose data has no section drops the header view at index 0, leaving
                    // only the item.
                    itemBinder.parent.removeViewAt(0)
                }

                // Update item content data
                val screen = itemBinder.screen
                val dataMap = collectSegmentViewData(screen.itemSegmentData, 
                    screen.adapterData.componentListener.appDataProvider, data.patternKey
                )
                // Field values are pushed only when the item provider returns non-null; the item
                // is looked up in the last child, which follows any header.
                if (screen.adapterData.getItems(data, dataMap) != null) {
                    dataMap.forEach { vData ->
                        val view = itemBinder.parent.children.lastOrNull()?.findViewByFieldName(vData.key)
                        (view?.tag as? NavigationTag)?.binder?.invoke(vData)
                    }
                }
                return
            }

            // Otherwise bind the view from scratch
            itemBinder.bind(data, position)
        }
    }
}
