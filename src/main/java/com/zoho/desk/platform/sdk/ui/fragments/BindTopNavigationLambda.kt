/*
 * Exposes the bottom sheet view model's bindTopNavigation as a function value: the view data list
 * is passed straight through and its nullable result is returned.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
internal class BindTopNavigationLambda(
    private val fragment: BottomSheetFragment
) : (ArrayList<ZPlatformViewData>) -> ArrayList<ZPlatformViewData>? {
    override fun invoke(input: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? {
        return fragment.viewModel.bindTopNavigation(input)
    }
}
