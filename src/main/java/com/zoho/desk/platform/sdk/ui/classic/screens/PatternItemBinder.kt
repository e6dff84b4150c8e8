/*
 * Binds one pattern data entry into a row container, adding a section header first when the entry
 * opens a new section. Field data is pulled lazily from the SegmentContext's adapterData
 * providers. The bound pattern key is kept so SegmentContext.bindItemView can choose between an
 * in-place update and a rebuild.
 */
package com.zoho.desk.platform.sdk.ui.classic.screens

import android.view.ViewGroup
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.sdk.ui.classic.collectSegmentViewData
import com.zoho.desk.platform.sdk.ui.classic.createViewLayoutParams
import com.zoho.desk.platform.sdk.ui.util.isTrue

internal class PatternItemBinder(
    val screen: SegmentContext,
    val parent: ViewGroup,
) {
    var patternKey: String? = null
        private set

    fun bind(data: ZPlatformContentPatternData, position: Int) {
        patternKey = data.patternKey
        // A header is kept only when patterns are configured, the name is non-empty and it differs
        // from the previous entry's section; sections A, A, B give headers at positions 0 and 2.
        val sectionName = data.section
            ?.takeIf { screen.patternSegment?.patternsList?.isNotEmpty().isTrue() && it.isNotEmpty() }
            ?.takeIf { sectionName ->
                position == 0 || sectionName != screen.dataList[position - 1].section
            }
        // A new section starts here: bind its header before the item layout
        if (sectionName != null) {
            bindSegment(parent,
                screen.patternSegment,
                {
                    screen.patternSegment?.let {
                        screen.adapterData.getSectionItems(
                            data,
                            collectSegmentViewData(it, screen.adapterData.componentListener.appDataProvider, null),
                        )
                    } ?: arrayListOf()
                },
                screen.adapterData.componentListener,
            )
        }
        // With a header, the item gets its own layout added after it; otherwise the item binds
        // straight into parent.
        val layoutContainer: ViewGroup = if (sectionName == null) {
            parent
        } else {
            createSegmentLayout(parent.context).also {
                parent.addView(it)
            }
        }
        layoutContainer.layoutParams =
            layoutContainer.createViewLayoutParams(screen.itemSegmentData.segmentSizeAttribute, null)
        bindPatternSegment(layoutContainer,
            screen.itemSegmentData,
            data,
            { key ->
                screen.adapterData.getItems(
                    data,
                    collectSegmentViewData(screen.itemSegmentData, screen.adapterData.componentListener.appDataProvider, key)
                ) ?: arrayListOf()
            },
            screen.adapterData.componentListener,
        )
    }
}
