/*
 * Binds segment views for the classic UI. Both binders look up the segment's included static item
 * and, when one is found, pass it to addItemView with a key finder over a list from the supplied
 * callback. bindPatternSegment fills the given view group in place and adds sizing, an action tag
 * and actions. bindSegment rebuilds the group's content inside a fresh container from
 * createSegmentLayout.
 */
package com.zoho.desk.platform.sdk.ui.classic.screens

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.addItemView
import com.zoho.desk.platform.sdk.ui.classic.applyHeight
import com.zoho.desk.platform.sdk.ui.classic.applyPadding
import com.zoho.desk.platform.sdk.ui.classic.bindActions
import com.zoho.desk.platform.sdk.ui.classic.customviews.ClassicView
import com.zoho.desk.platform.sdk.ui.classic.findIncludedSegmentItem
import com.zoho.desk.platform.sdk.ui.classic.resolveMinHeight
import com.zoho.desk.platform.sdk.ui.classic.setActionTag

/** Creates a vertical, full-width container for a segment's item. */
internal fun createSegmentLayout(context: Context): ClassicView {
    val frameLayout = ClassicView(context)
    frameLayout.orientation = LinearLayout.VERTICAL
    // Width matches the parent and height wraps the content, so the container grows with its item.
    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    params.gravity = Gravity.NO_GRAVITY
    frameLayout.layoutParams = params
    return frameLayout
}

/**
 * Binds a pattern's segment view: applies size, adds the static item view, sets the action tag and binds actions.
 */
internal fun bindPatternSegment(
    viewGroup: ViewGroup,
    segment: ZPlatformUIProto.ZPSegment,
    viewData: ZPlatformContentPatternData,
    getSegmentStaticItems: (String?) -> ArrayList<ZPlatformViewData>,
    componentBindingState: ComponentBindingState
) {
    // The list is fetched before the item lookup, so the callback runs even when no included item
    // is found.
    val list = getSegmentStaticItems(viewData.patternKey)
    // This copy of the binding state, with two callbacks swapped for forwarders, goes to the item
    // view and the action tag; the original does not.
    val componentListener = componentBindingState.copy(
        onDataLoaded = ActionForwarder(componentBindingState, viewData),
        onItemSelected = ChildActionForwarder(componentBindingState)
    )
    // With no included item, sizing and the item view are skipped, but the tag and actions below
    // are still set.
    findIncludedSegmentItem(segment, componentBindingState.appDataProvider, viewData.patternKey)?.let { staticItem ->
        viewGroup.layoutParams = viewGroup.applyHeight(staticItem.itemSizeAttribute)
        resolveMinHeight(viewGroup.context, staticItem.itemSizeAttribute)?.let {
            // The resolved float is truncated, so 47.9 becomes 47.
            viewGroup.minimumHeight = it.toInt()
        }
        addItemView(staticItem, viewGroup, viewData.uniqueId, ViewDataKeyFinder2(list), componentListener)
    }
    // The tag key adds a fixed suffix to the pattern key, so pattern key "reply" gives
    // "replyZPlatformStaticItemHolder".
    viewGroup.setActionTag(viewData.patternKey + "ZPlatformStaticItemHolder", componentListener, viewData.uniqueId)
    viewGroup.bindActions(segment.actionsList, ZPlatformSDK.getConfiguration(componentBindingState.appDataProvider.appId).accessibility.enableVibration)
}

/**
 * Binds a shared segment: creates layout, applies padding, adds item view.
 */
internal fun bindSegment(
    viewGroup: ViewGroup,
    segment: ZPlatformUIProto.ZPSegment?,
    getSharedSegmentItems: () -> ArrayList<ZPlatformViewData>,
    componentBindingState: ComponentBindingState
) {
    // A null segment leaves the group and its children untouched.
    segment?.let {
        // Clearing first keeps a repeated bind from stacking a second container.
        viewGroup.removeAllViews()
        val frameLayout = createSegmentLayout(viewGroup.context)
        frameLayout.applyPadding(segment.segmentSizeAttribute)
        val list = getSharedSegmentItems()
        // No pattern key is passed, and the item gets an empty unique id and the unchanged binding
        // state.
        findIncludedSegmentItem(segment, componentBindingState.appDataProvider, null)?.let { staticItem ->
            addItemView(staticItem, frameLayout, "", ChildViewDataKeyFinder(list), componentBindingState)
        }
        viewGroup.addView(frameLayout, 0)
    }
}
