/*
 * Each call ignores the incoming items. Instead it collects fresh view data from the fixed segment
 * through the owner's providerContainer, passing null as the third argument, and binds that list
 * with the fixed pattern.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.collectSegmentViewData

internal class SegmentItemsBinder(
    private val owner: ListScreenFragment,
    private val patternData: ZPlatformContentPatternData,
    private val segment: ZPlatformUIProto.ZPSegment
) : Function1<ArrayList<ZPlatformViewData>, ArrayList<ZPlatformViewData>?> {
    override fun invoke(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? {
        val providerContainer = owner.providerContainer
        return owner.viewModel.bindItems(
            patternData,
            collectSegmentViewData(segment, providerContainer, null)
        )
    }
}
