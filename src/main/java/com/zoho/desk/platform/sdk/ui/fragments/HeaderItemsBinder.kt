/*
 * Adapts the bottom sheet's view model to a plain function that binds the given items under a
 * content pattern named "header" and returns the bound items.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

internal class HeaderItemsBinder(
    private val fragment: BottomSheetFragment
) : (ArrayList<ZPlatformViewData>) -> ArrayList<ZPlatformViewData>? {
    override fun invoke(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? {
        return fragment.viewModel.bindItems(ZPlatformContentPatternData("header"), items)
    }
}
