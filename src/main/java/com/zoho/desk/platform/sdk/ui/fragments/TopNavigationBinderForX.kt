package com.zoho.desk.platform.sdk.ui.fragments

import java.util.ArrayList

/**
 * Binds the top navigation items through the fragment's view model.
 */
internal class TopNavigationBinderForX(private val fragment: EditListFragment) : Function1<ArrayList<*>, Any?> {
    /**
     * Returns whatever the view model produces for the given list.
     */
    override fun invoke(it: ArrayList<*>): Any = fragment.viewModel.bindTopNavigation(it)
}
