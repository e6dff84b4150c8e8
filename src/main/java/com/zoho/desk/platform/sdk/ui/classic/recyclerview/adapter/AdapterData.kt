package com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter

import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

/**
 * Callbacks and settings for a pattern list; header items and load-more are optional, so both may
 * be null.
 */
data class AdapterData(
    val getItems: (Any, ArrayList<SegmentViewData.DataSegment>) -> ArrayList<Any?>,
    val getSectionItems: (Any, ArrayList<SegmentViewData.DataSegment>) -> ArrayList<Any?>,
    val getHeaderItems: ((Any, ArrayList<SegmentViewData.DataSegment>) -> ArrayList<Any?>)?,
    val componentListener: ComponentBindingState,
    val loadMoreListener: LoadMoreListener?,
    val loadMoreOffSet: Int,
    val listStyle: ZPlatformUIProto.ZPListStyle?
)
