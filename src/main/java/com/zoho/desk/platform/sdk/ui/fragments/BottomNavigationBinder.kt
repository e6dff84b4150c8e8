/*
 * Adapts the bottom sheet's view model to a plain function that receives the bottom navigation
 * tabs and returns the bound result, which may be null.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

internal class BottomNavigationBinder(
    private val fragment: BottomSheetFragment
) : (ArrayList<ZPlatformViewData>) -> ArrayList<ZPlatformViewData>? {
    override fun invoke(tabs: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? {
        return fragment.viewModel.bindBottomNavigation(tabs)
    }
}
