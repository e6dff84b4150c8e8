/*
 * Adds a batch of content patterns to the list screen's adapter, either inserting them at a given
 * position or appending them at the end.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData

import java.util.ArrayList

import kotlin.Pair

internal class UpdateRecyclerAdapterAction(
    private val owner: ListScreenFragment,
) : (Pair<ArrayList<ZPlatformContentPatternData>, Int?>) -> Unit {
    override fun invoke(updateData: Pair<ArrayList<ZPlatformContentPatternData>, Int?>) {
        // The offset counts the current items plus headers, taken before any rebuild: 10 items and
        // 1 header give 11, so the cache size becomes 12.
        val offset =
            owner.listAdapter?.let { it.items.size + it.headerCount } ?: 0

        if (owner.viewModel.isItemCacheNeeded()) {
            owner.recyclerView?.setItemViewCacheSize(offset + 1)
        }

        // Rebuild the list when there is no adapter yet or it holds no items
        if (owner.listAdapter == null || owner.listAdapter?.items?.isEmpty() == true) {
            owner.recyclerView = null
            ListScreenFragment.rebuildList(owner)
        }

        val insertPosition = updateData.second
        // With a position and an adapter, the items are inserted there and appended nowhere;
        // otherwise they are appended, and without an adapter they are dropped.
        if (insertPosition != null) {
            owner.listAdapter?.let { adapter ->
                adapter.insertItems(updateData.first, insertPosition)
                return
            }
        }

        owner.listAdapter?.appendItems(updateData.first)
    }
}
