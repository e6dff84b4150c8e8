/*
 * Finds the list position of the record whose uniqueId matches the given one, then hands each view
 * data entry to the NavigationTag binder on the matching child view in that row.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.sdk.navigation.data.NavigationTag
import com.zoho.desk.platform.sdk.ui.classic.findViewByFieldName

internal class ItemTagClickHandler(private val recyclerFragment: BottomSheetFragment) : Function1<Pair<ZPlatformContentPatternData, List<ZPlatformViewData>>, Unit> {
    override fun invoke(pair: Pair<ZPlatformContentPatternData, List<ZPlatformViewData>>) {
        val (data, componentList) = pair
        // A missing adapter or no match (indexOfFirst gives -1) ends the call early; the cast
        // assumes every adapter item is a content pattern record.
        val position = (recyclerFragment.listAdapter?.items?.indexOfFirst {
            (it as ZPlatformContentPatternData).uniqueId == data.uniqueId
        })?.takeIf { it >= 0 } ?: return
        // Forward each view data to the handler tagged on the matching view of the item at that position
        componentList.forEach {
                val view = recyclerFragment.recyclerView?.findViewHolderForAdapterPosition(position)?.itemView?.findViewByFieldName(it.key)
                val tag = view?.tag
                if (tag is NavigationTag) {
                    tag.binder?.invoke(it)
                }
        }
    }
}
