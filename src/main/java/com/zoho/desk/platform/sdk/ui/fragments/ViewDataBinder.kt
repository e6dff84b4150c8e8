/*
 * Hands a list of view data to the bottom sheet view model's bindSearch, the same call
 * SearchResultsBinder makes, and returns its possibly null result.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import java.util.ArrayList

internal class ViewDataBinder(private val fragment: BottomSheetFragment) : (ArrayList<ZPlatformViewData>) -> ArrayList<ZPlatformViewData>? {
    override fun invoke(viewDataList: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? = fragment.viewModel.bindSearch(viewDataList)
}
