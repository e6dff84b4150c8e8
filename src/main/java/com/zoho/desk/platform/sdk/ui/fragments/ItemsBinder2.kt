/*
 * Binds a record's raw view data list through the screen fragment's view model; the returned list,
 * possibly null, goes back to the caller unchanged.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class ItemsBinder2(private val segmentFragment : PlatformScreenFragment) : Function2<ZPlatformContentPatternData, ArrayList<ZPlatformViewData>, ArrayList<ZPlatformViewData>?> {
    override fun invoke(data: ZPlatformContentPatternData, rawList: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? {
        return segmentFragment.viewModel.bindItems(data, rawList)
    }
}
