/*
 * Forwards a content pattern, received as recordId, and its item list to the bottom sheet view
 * model's bindSectionItem, returning a possibly null result.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class SectionItemBinder(
    private val owner: BottomSheetFragment
) : Function2<ZPlatformContentPatternData, ArrayList<ZPlatformViewData>, ArrayList<ZPlatformViewData>?> {
    override fun invoke(recordId: ZPlatformContentPatternData, itemList: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? {
        return owner.viewModel.bindSectionItem(recordId, itemList)
    }
}
