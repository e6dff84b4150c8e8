/*
 * Adapts the list screen's view model to a plain function for binding the secondary bottom
 * navigation tabs, using the same bindBottomNavigation call as the primary bar.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

internal class SecondaryBottomNavigationBinder(
    private val fragment: ListScreenFragment
) : (ArrayList<ZPlatformViewData>) -> ArrayList<ZPlatformViewData>? {
    override fun invoke(tabs: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? {
        return fragment.viewModel.bindBottomNavigation(tabs)
    }
}
