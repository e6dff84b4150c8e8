/*
 * Replaces one item in the edit list adapter's data and rebinds its visible view, if there is one,
 * through SegmentContext.bindItemView.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.sdk.ui.classic.screens.SegmentContext

import kotlin.Pair

internal class ReplaceContentItemAction(
    private val owner: EditListFragment,
) : (Pair<ZPlatformContentPatternData, Int?>) -> Unit {
    override fun invoke(updateData: Pair<ZPlatformContentPatternData, Int?>) {
        val itemData = updateData.first
        val insertPosition = updateData.second
        // A supplied position is used directly, so it must be a valid index into dataList; the
        // return that follows skips the id search.
        if (insertPosition != null) {
            owner.listAdapter?.let { adapter ->
                adapter.dataList[insertPosition] = itemData
                // Only views already tracked under the item's unique id are rebound; an item with
                // no bound view is updated in the data alone.
                adapter.viewsByKey[itemData.uniqueId]?.let { binder ->
                    SegmentContext.bindItemView(binder, insertPosition, itemData)
                }
                return
            }
        }
        // No usable position given: locate the item by its unique id
        owner.listAdapter?.let { adapter ->
            val index = adapter.dataList.indexOfFirst { it.uniqueId == itemData.uniqueId }.takeIf { it >= 0 }
            // For example, with a null position and a matching item at index 3, index becomes 3
            // and that entry is replaced; with no match, nothing changes.
            if (index != null) {
                adapter.dataList[index] = itemData
                adapter.viewsByKey[itemData.uniqueId]?.let { binder ->
                    SegmentContext.bindItemView(binder, index, itemData)
                }
            }
        }
    }
}
