/*
 * Expands or collapses the screen's app bar, which is looked up by id in the fragment's view;
 * nothing happens before the view exists or when no such layout is found.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.google.android.material.appbar.AppBarLayout

import com.zoho.desk.platform.sdk.view.R

import kotlin.Pair

internal class AppBarToggleAction(
    private val owner: PlatformScreenFragment,
) : (Pair<Boolean, Boolean>) -> Unit {
    override fun invoke(appBarData: Pair<Boolean, Boolean>) {
        val appbarLayout = owner.view?.findViewById<AppBarLayout>(R.id.z_platform_appbar_layout)
        // The first flag picks expanded or collapsed, and the second decides whether the change is
        // animated.
        appbarLayout?.setExpanded(appBarData.first, appBarData.second)
    }
}
