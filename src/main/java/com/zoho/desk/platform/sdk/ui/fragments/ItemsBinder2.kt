package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class ItemsBinder2(private val segmentFragment : PlatformScreenFragment) : Function2<ZPlatformContentPatternData, ArrayList<Any?>, List<Any?>?> {
    override fun invoke(data: ZPlatformContentPatternData, rawList: ArrayList<Any?>): List<Any?>? {
        // Passes data and raw list straight to bindItems. A null result is returned as is.
        return segmentFragment.viewModel.bindItems(data, rawList)
    }
}
