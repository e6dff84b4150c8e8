/*
 * Replaces the owner's chip list adapter items with a new list and pushes them back to the
 * adapter; nothing happens when the owner has no adapter.
 */
package com.zoho.desk.platform.sdk.ui.classic.listview

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class ListDataUpdater(private val owner: ListComponent) :
    Function1<ArrayList<ZPlatformContentPatternData>, Unit> {
    override fun invoke(arrayList: ArrayList<ZPlatformContentPatternData>) {
        owner.chipListAdapter?.run {
            // Clearing first means no earlier entries stay next to the new ones.
            items.clear()
            items.addAll(arrayList)
            this.updateItems(items, -1)
        }
    }
}
