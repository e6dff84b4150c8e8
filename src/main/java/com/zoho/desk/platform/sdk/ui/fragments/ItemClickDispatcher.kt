/*
 * Delivers view data for a clicked list item to each named field's binder. It finds the item's
 * adapter position by uniqueId, then reads each field's NavigationTag in that row's view holder.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.sdk.navigation.data.NavigationTag
import com.zoho.desk.platform.sdk.ui.classic.findViewByFieldName

internal class ItemClickDispatcher(private val recyclerScreen: ListScreenFragment) :
    Function1<Pair<ZPlatformContentPatternData, List<ZPlatformViewData>>, Unit> {
    override fun invoke(click: Pair<ZPlatformContentPatternData, List<ZPlatformViewData>>) {
        val pattern = recyclerScreen.listAdapter ?: return
        // Entries that are not content pattern data never match, so only an item with the same
        // uniqueId is found.
        val index = pattern.items.indexOfFirst { (it as? ZPlatformContentPatternData)?.uniqueId == click.first.uniqueId }
        if (index < 0) return
        val field = click.second
        for (data in field) {
            val holder =
                recyclerScreen.recyclerView?.findViewHolderForAdapterPosition(index)
            val navTag = holder?.itemView?.findViewByFieldName(data.key)?.tag as? NavigationTag
            navTag?.binder?.invoke(data)
        }
    }
}
