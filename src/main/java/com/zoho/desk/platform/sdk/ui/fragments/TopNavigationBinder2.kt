package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import java.util.ArrayList

/**
 * Binds the top navigation items through the fragment's view model.
 */
internal class TopNavigationBinder2(private val fragment: PlatformScreenFragment) : Function1<ArrayList<ZPlatformViewData>, ArrayList<ZPlatformViewData>?> {
    override fun invoke(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? {
        // Returns whatever the view model produces for the given list.
        return fragment.viewModel.bindTopNavigation(items)
    }
}
