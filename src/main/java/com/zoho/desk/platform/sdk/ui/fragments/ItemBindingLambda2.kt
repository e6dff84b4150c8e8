/*
 * Binds one segment against a fixed content item. Each call collects the segment's view data from
 * the fragment's provider container and returns what viewModel.bindItems makes of it together with
 * the stored contentData.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.collectSegmentViewData

internal class ItemBindingLambda2 (
    private val fragment: PlatformScreenFragment,
    private val contentData: ZPlatformContentPatternData,
    private val segment: ZPlatformUIProto.ZPSegment
) : (ArrayList<ZPlatformViewData>) -> ArrayList<ZPlatformViewData>? {

    override fun invoke(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? {
        return fragment.viewModel.bindItems(
            contentData,
            collectSegmentViewData(segment, fragment.providerContainer, null)
        )
    }

}
