/*
 * Lets the list screen hand item binding to its view model: given a content pattern and the
 * current view data list, it returns whatever bindItems produces.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData

import java.util.ArrayList

internal class BindItemsFunction(
    private val owner: ListScreenFragment,
) : (ZPlatformContentPatternData, ArrayList<ZPlatformViewData>) -> ArrayList<ZPlatformViewData>? {
    /**
     * A null result from the view model is passed on unchanged, so callers must handle it.
     */
    override fun invoke(data: ZPlatformContentPatternData, itemList: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? =
        owner.viewModel.bindItems(data, itemList)
}
