package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

/**
 * Rebuilds the list when there is no adapter or it holds no items, then inserts the
 * items at the given index, or appends them when no index is given.
 */
internal class AdapterListUpdater(private val fragment: BottomSheetFragment) : Function1<Pair<ArrayList<ZPlatformContentPatternData>, Int?>, Unit> {
    override fun invoke(pair: Pair<ArrayList<ZPlatformContentPatternData>, Int?>) {
        val adapter = fragment.listAdapter
        if (adapter != null) {
            // An adapter with an empty item list is rebuilt like a missing one; a null item list
            // leaves it as is.
            if (adapter.items?.isEmpty() == true) {
                fragment.recyclerView = null
                fragment.setupList()
            }
        } else {
            fragment.recyclerView = null
            fragment.setupList()
        }
        // A non-null index inserts at that position, null appends; both are skipped if no adapter
        // exists afterwards.
        pair.second?.let { idx ->
            fragment.listAdapter?.insertItems(pair.first, idx)
        } ?: fragment.listAdapter?.appendItems(pair.first)
    }
}
