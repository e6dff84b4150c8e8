/*
 * Hands a content pattern and its view items to the bottom sheet view model's bindItems and
 * returns the list it produces, which may be null.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class PatternItemsBinder(
    private val owner: BottomSheetFragment
) : Function2<ZPlatformContentPatternData, ArrayList<ZPlatformViewData>, ArrayList<ZPlatformViewData>?> {
    override fun invoke(data: ZPlatformContentPatternData, itemList: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? {
        return owner.viewModel.bindItems(data, itemList)
    }

}
