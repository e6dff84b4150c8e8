/*
 * Updates one item in the list screen's adapter through updateItem, either at a supplied position
 * or at the first item whose unique id matches.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

import kotlin.Pair

internal class UpdateContentItemAction(
    private val owner: ListScreenFragment,
) : (Pair<ZPlatformContentPatternData, Int?>) -> Unit {
    override fun invoke(updateDataValue: Pair<ZPlatformContentPatternData, Int?>) {
        val itemData = updateDataValue.first
        val insertPosition = updateDataValue.second
        if (insertPosition != null) {
            owner.listAdapter?.let { adapter ->
                adapter.updateItem(insertPosition, itemData)
                // Returning here skips the id search, so a supplied position is used even if the
                // item's id sits elsewhere in the list.
                return
            }
        }
        // No usable position given: locate the item by its unique id
        owner.listAdapter?.let { adapter ->
            val index = adapter.items.indexOfFirst { (it as? ZPlatformContentPatternData)?.uniqueId == itemData.uniqueId }.takeIf { it >= 0 }
            if (index != null) {
                adapter.updateItem(index, itemData)
            }
        }
    }
}
