package com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

/**
 * Gives the bound view data of a row's swipe action patterns, and the row's record id and
 * listener to build them with. Actions on them are reported with the row's data.
 */
internal class SwipeItemsProvider(
    private val adapter: PatternListAdapter,
    private val patternData: ZPlatformContentPatternData
) : (String?) -> ArrayList<ZPlatformViewData> {

    val recordId: String get() = patternData.uniqueId

    val componentListener: ComponentBindingState
        get() = adapter.adapterData.componentListener.copy(
            onDataLoaded = PatternActionListener(adapter, patternData)
        )

    override fun invoke(patternKey: String?): ArrayList<ZPlatformViewData> =
        ItemsProvider(adapter, patternData).invoke(patternKey)
}
