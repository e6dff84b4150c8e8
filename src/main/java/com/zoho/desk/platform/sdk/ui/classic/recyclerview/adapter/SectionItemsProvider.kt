package com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.sdk.ui.classic.collectSegmentViewData

class SectionItemsProvider(
    private val renderContext: PatternListAdapter,
    private val contentData: ZPlatformContentPatternData
) : () -> ArrayList<Any?>? {
    override fun invoke(): ArrayList<Any?>? {
        // Returns null when no section segment is set; section items are gathered without a
        // section id.
        return renderContext.sectionSegmentData?.let { segment ->
            val viewData = collectSegmentViewData(
                segment = segment,
                authState = renderContext.adapterData.componentListener.authState,
                sectionId = null
            )
            renderContext.adapterData.getSectionItems(
                contentData, viewData
            )
        }

    }
}
