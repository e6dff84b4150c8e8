package com.zoho.desk.platform.sdk.ui.fragments

import com.google.android.material.appbar.AppBarLayout
import com.zoho.desk.platform.sdk.view.R

/**
 * Expands or collapses the app bar; the pair holds the expanded state and whether to animate.
 */
internal class AppBarScrollUpdater(private val fragment: ListScreenFragment) : Function1<Pair<Boolean, Boolean>, Unit> {
    override fun invoke(pair: Pair<Boolean, Boolean>) {
        // first chooses expanded or collapsed and second chooses whether to animate; nothing
        // happens without a view or app bar.
        fragment.view?.findViewById<AppBarLayout?>(R.id.z_platform_appbar_layout)?.setExpanded(pair.first, pair.second)
    }
}
