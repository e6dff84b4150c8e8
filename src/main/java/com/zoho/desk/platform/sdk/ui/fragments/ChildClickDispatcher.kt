/*
 * Routes a child-field click, keyed by an item's uniqueId, to the binder stored on the matching
 * child view's NavigationTag.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.sdk.navigation.data.NavigationTag
import com.zoho.desk.platform.sdk.ui.classic.findViewByFieldName
import com.zoho.desk.platform.sdk.ui.util.orZero

internal class ChildClickDispatcher(private val listScreen: EditListFragment) :
    Function1<Pair<String, ZPlatformViewData>, Unit> {
    override fun invoke(click: Pair<String, ZPlatformViewData>) {
        val pattern = listScreen.listAdapter ?: return
        val index =
            pattern.dataList?.indexOfFirst { it.uniqueId == click.first } ?: return
        // The data-list index is reused as a child index of containerView, so indexes past its
        // child count are dropped, and a null container counts as zero children.
        if (index < 0 || index >= listScreen.containerView?.childCount.orZero().toInt()) return
        val navTag = listScreen.containerView?.getChildAt(index)
            ?.findViewByFieldName(click.second.key)?.tag as? NavigationTag
        navTag?.binder?.invoke(click.second)
    }
}
