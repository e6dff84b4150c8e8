package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData

import java.util.ArrayList

internal class BindItemsFunction(
    private val owner: ListScreenFragment,
) : (ZPlatformContentPatternData, ArrayList<ZPlatformPatternData>) -> Int {
    /**
     * Delegates to the view model; the count bindItems returns is passed back unchanged.
     */
    override fun invoke(data: ZPlatformContentPatternData, itemList: ArrayList<ZPlatformPatternData>): Int =
        owner.viewModel.bindItems(data, itemList)
}
