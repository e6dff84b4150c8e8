/*
 * Applies one changed item, paired with an optional position, to the BottomSheetFragment's list
 * adapter. A known position is updated directly; otherwise the first item with the same uniqueId
 * is found and updated.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class ContactsAdapter (private val fragment: BottomSheetFragment) : (Pair<ZPlatformContentPatternData, Int?>) -> Unit {

    override fun invoke(pair: Pair<ZPlatformContentPatternData, Int?>) {
        val updateData = pair.first
        val updatePosition = pair.second

        when {
            updatePosition != null -> {
                // Fast path: position already known — update directly without any list scan
                val adapter = fragment.listAdapter
                adapter?.updateItem(updatePosition, updateData)
            }
            else -> {
                // Fallback: find position by uniqueId
                val adapter = fragment.listAdapter
                val items = adapter?.items

                when {
                    items != null -> {
                        var pos = -1
                        for (i in items.indices) {
                            // Items that are not ZPlatformContentPatternData fail the safe cast
                            // and never match, and only the first match is updated.
                            if ((items[i] as? ZPlatformContentPatternData)?.uniqueId == updateData.uniqueId) {
                                pos = i
                                break
                            }
                        }
                        // With no match or no adapter, nothing changes.
                        if (pos >= 0) fragment.listAdapter?.updateItem(pos, updateData)
                    }
                }
            }
        }
    }

}
