/*
 * Rebuilds a segment's view data from the screen fragment's provider container and binds it to the
 * given record through the view model.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.provider.AppDataProvider
import com.zoho.desk.platform.sdk.ui.classic.collectSegmentViewData

internal class ProgressDialog2(
    private val segmentFragment : PlatformScreenFragment,
    private val data : ZPlatformContentPatternData,
    private val segment : ZPlatformUIProto.ZPSegment
) : (ArrayList<Any?>) -> List<Any?>? {
    /**
     * The incoming items list is not read; every call collects the segment's view data anew and
     * returns whatever bindItems yields.
     */
    override fun invoke(items: ArrayList<Any?>): List<Any?>? {
        // providerContainer must be an AppDataProvider, or the cast throws.
        return segmentFragment.viewModel.bindItems(
            data,
            collectSegmentViewData(
                segment,
                segmentFragment.providerContainer as AppDataProvider, null
            )
        )
    }
}
