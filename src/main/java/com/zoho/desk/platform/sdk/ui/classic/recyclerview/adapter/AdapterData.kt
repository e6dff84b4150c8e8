package com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

/**
 * Callbacks and settings for a pattern list; header items and load-more are optional, so both may
 * be null. The item callbacks bind a row's collected view data and may give null.
 */
data class AdapterData(
    val getItems: (ZPlatformContentPatternData, ArrayList<ZPlatformViewData>) -> ArrayList<ZPlatformViewData>?,
    val getSectionItems: (ZPlatformContentPatternData, ArrayList<ZPlatformViewData>) -> ArrayList<ZPlatformViewData>?,
    val getHeaderItems: ((ZPlatformContentPatternData, ArrayList<ZPlatformViewData>) -> ArrayList<ZPlatformViewData>?)?,
    val componentListener: ComponentBindingState,
    val loadMoreListener: LoadMoreListener<ZPlatformContentPatternData>?,
    val loadMoreOffset: Int,
    val listStyle: ZPlatformUIProto.ZPListStyle?
)
