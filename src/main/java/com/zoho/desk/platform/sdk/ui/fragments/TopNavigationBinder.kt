/*
 * Adapts the list screen's view model to a plain function that binds the top navigation tabs and
 * returns the result, which may be null.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

internal class TopNavigationBinder(
    private val fragment: ListScreenFragment
) : (ArrayList<ZPlatformViewData>) -> ArrayList<ZPlatformViewData>? {
    override fun invoke(tabs: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? {
        return fragment.viewModel.bindTopNavigation(tabs)
    }
}
