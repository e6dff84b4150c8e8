/*
 * Collects the segment's view data from the fragment's provider container and has the list
 * screen's view model bind it against the given pattern data, returning the bound list or null.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.collectSegmentViewData

internal class ItemBindingLambda(
    val fragment: ListScreenFragment,
    val patternData: ZPlatformContentPatternData,
    val segment: ZPlatformUIProto.ZPSegment
) : Function1<ArrayList<ZPlatformViewData>, ArrayList<ZPlatformViewData>?> {

    override fun invoke(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? =
        fragment.viewModel.bindItems(patternData, collectSegmentViewData(segment, fragment.providerContainer, null))
}
