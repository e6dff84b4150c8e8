package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import java.util.ArrayList

/**
 * Binds the bottom navigation items through the fragment's view model.
 */
internal class BottomNavigationBinderForX(private val fragment: EditListFragment) : Function1<ArrayList<ZPlatformViewData>, ArrayList<ZPlatformViewData>?> {
    /**
     * Returns whatever the view model produces for the given list.
     */
    override fun invoke(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? = fragment.viewModel.bindBottomNavigation(items)
}
