package com.zoho.desk.platform.sdk.ui.classic.recyclerview

import android.view.ViewGroup
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.addItemView
import com.zoho.desk.platform.sdk.ui.classic.findIncludedSegmentItem
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter.SwipeItemsProvider

/**
 * Fills a row's action layout with the patterns of the segment's swipe actions: for each left or
 * right swipe action, the segment pattern whose key is the action key. Actions without such a
 * pattern add nothing.
 */
internal fun bindSwipeActions(
    actionLayout: ViewGroup,
    segment: ZPlatformUIProto.ZPSegment,
    itemsProvider: SwipeItemsProvider
) {
    actionLayout.removeAllViews()
    val componentListener = itemsProvider.componentListener
    segment.actionsList.filter {
        it.uiActionType == ZPlatformUIProto.ZPAction.ZPActionType.leftSwipe ||
            it.uiActionType == ZPlatformUIProto.ZPAction.ZPActionType.rightSwipe
    }.forEach { action ->
        val item = segment.patternsList.firstOrNull { it.key == action.actionKey }
            ?: findIncludedSegmentItem(segment, componentListener.appDataProvider, action.actionKey)
            ?: return@forEach
        val viewData = itemsProvider(action.actionKey)
        addItemView(item, actionLayout, itemsProvider.recordId, { key -> viewData.firstOrNull { it.key == key } }, componentListener)
    }
}
