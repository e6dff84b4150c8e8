package com.zoho.desk.platform.sdk.ui.fragments

import java.util.ArrayList

/**
 * Binds the bottom navigation items through the fragment's view model.
 */
internal class BottomNavigationBinder2(private val fragment: PlatformScreenFragment) : Function1<ArrayList<*>, Any?> {
    /**
     * Returns whatever the view model produces for the given list.
     */
    override fun invoke(it: ArrayList<*>): Any = fragment.viewModel.bindBottomNavigation(it)
}
