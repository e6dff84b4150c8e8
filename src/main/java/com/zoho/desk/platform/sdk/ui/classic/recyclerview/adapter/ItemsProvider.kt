package com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.sdk.ui.classic.collectSegmentViewData

class ItemsProvider(
    private val renderContext: PatternListAdapter,
    private val contentData: ZPlatformContentPatternData
) : (String?) -> ArrayList<Any?> {
    /**
     * The given id is used as the section id when collecting item data; null collects without one.
     */
    override fun invoke(id: String?): ArrayList<Any?> {
        val viewData = collectSegmentViewData(
            segment = renderContext.itemSegmentData,
            authState = renderContext.adapterData.componentListener.authState,
            sectionId = id
        )
        return renderContext.adapterData.getItems(
            contentData, viewData
        )
    }
}
