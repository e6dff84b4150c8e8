/*
 * Binds one list row for a bottom sheet by passing the record's pattern data and item list to the
 * view model's bindListItem and returning its result.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

internal class ListItemBindingLambda(val fragment: BottomSheetFragment) :
    Function2<ZPlatformContentPatternData, ArrayList<ZPlatformViewData>, Any?> {

    override fun invoke(
        recordId: ZPlatformContentPatternData,
        itemList: ArrayList<ZPlatformViewData>
    ) = fragment.viewModel.bindListItem(recordId, itemList)
}
