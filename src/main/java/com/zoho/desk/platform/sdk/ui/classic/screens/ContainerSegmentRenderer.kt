/*
 * Replaces a view group's contents with the included child segment of a container segment. It
 * builds a vertical LinearLayout sized from the container segment, clears the target and attaches
 * the layout. Then it resolves the child segment, asks detailAdapterData for that child's field
 * data and adds the item view, whose views find their data by key.
 */
package com.zoho.desk.platform.sdk.ui.classic.screens

import android.view.ViewGroup
import android.widget.LinearLayout
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.addItemView
import com.zoho.desk.platform.sdk.ui.classic.collectViewData
import com.zoho.desk.platform.sdk.ui.classic.createViewLayoutParams
import com.zoho.desk.platform.sdk.ui.classic.findIncludedSegmentItem
import com.zoho.desk.platform.sdk.view.R

/**
 * Clears this view group and renders the container segment's included item
 * into a new vertical layout, placed inside the content wrapper when requested.
 */
internal fun ViewGroup.renderContainer(
    containerSegment: ZPlatformUIProto.ZPSegment,
    headerData: ZPlatformContentPatternData,
    detailAdapterData: DetailAdapterData,
    isPlatformView: Boolean,
) {
    val containerInnerLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = this.createViewLayoutParams(containerSegment.segmentSizeAttribute, null)
    }

    // For platform views the target is the content wrapper child found by id, not this group
    // itself.
    val wrapperView = if (isPlatformView) {
        findViewById<ViewGroup>(R.id.z_platform_content_wrapper)
    } else {
        this
    }

    (wrapperView ?: this).removeAllViews()

    wrapperView?.addView(containerInnerLayout)

    // With no included segment the function returns after clearing, leaving the inner layout
    // empty.
    val childSegment =
        findIncludedSegmentItem(containerSegment, detailAdapterData.componentListener.appDataProvider, null)
            ?: return

    val collectedContentData = detailAdapterData.getDetailItems(
        headerData,
        collectViewData(childSegment, detailAdapterData.componentListener.appDataProvider),
    )

    addItemView(childSegment, 
        containerInnerLayout,
        headerData.uniqueId,
        ViewDataKeyFinder(collectedContentData),
        detailAdapterData.componentListener,
    )

}
