package com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.sdk.ui.classic.collectSegmentViewData

class SectionItemsProvider(
    private val renderContext: PatternListAdapter,
    private val contentData: ZPlatformContentPatternData
) : () -> ArrayList<ZPlatformViewData> {
    override fun invoke(): ArrayList<ZPlatformViewData> {
        // Gives an empty list when no section segment is set; section items are gathered from the
        // segment's first item.
        return renderContext.sectionSegmentData?.let { segment ->
            val viewData = collectSegmentViewData(
                segment,
                renderContext.adapterData.componentListener.appDataProvider,
                null
            )
            renderContext.adapterData.getSectionItems(
                contentData, viewData
            )
        } ?: arrayListOf()

    }
}
