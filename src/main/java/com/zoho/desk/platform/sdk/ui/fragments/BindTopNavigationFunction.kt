/*
 * Wraps a bottom sheet fragment as a function that hands top navigation items to its view model's
 * bindTopNavigation and returns that result.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

internal class BindTopNavigationFunction(private val fragment: BottomSheetFragment) : (ArrayList<ZPlatformViewData>) -> ArrayList<ZPlatformViewData>? {
    override fun invoke(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? {
        return fragment.viewModel.bindTopNavigation(items)
    }
}
