package com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.sdk.ui.classic.collectSegmentViewData

class ItemsProvider(
    private val renderContext: PatternListAdapter,
    private val contentData: ZPlatformContentPatternData
) : (String?) -> ArrayList<ZPlatformViewData> {
    /**
     * The given pattern key chooses the item whose view data is collected; null collects the
     * first. Data the binder does not give becomes an empty list.
     */
    override fun invoke(id: String?): ArrayList<ZPlatformViewData> {
        val viewData = collectSegmentViewData(
            renderContext.itemSegmentData,
            renderContext.adapterData.componentListener.appDataProvider,
            id
        )
        return renderContext.adapterData.getItems(
            contentData, viewData
        ) ?: arrayListOf()
    }
}
