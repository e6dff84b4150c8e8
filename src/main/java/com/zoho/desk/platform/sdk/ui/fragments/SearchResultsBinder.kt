/*
 * Passes a list of search results to the bottom sheet's view model for binding and returns its
 * result, which may be null.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import java.util.ArrayList

internal class SearchResultsBinder(private val fragment: BottomSheetFragment) : (ArrayList<ZPlatformViewData>) -> ArrayList<ZPlatformViewData>? {
    override fun invoke(results: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? = fragment.viewModel.bindSearch(results)
}
