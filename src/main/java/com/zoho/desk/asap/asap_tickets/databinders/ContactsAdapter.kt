/*
 * Tells the platform list diff whether rows of a ticket search list binder match: rows match by
 * unique id across its old and current data, and content always counts as changed.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.platform.binder.core.ZPlatformDiffUtil
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class ContactsAdapter(val source: TicketSearchListBinder) : ZPlatformDiffUtil {
    override fun isContentSame(oldItem: Int, newItem: Int): Boolean {
        return false
    }

    override fun isItemSame(oldItem: Int, newItem: Int): Boolean {
        // An empty old list matches nothing.
        if(source.oldListData.isEmpty())
            return false
        val oldItemData = source.oldListData.get(oldItem) as ZPlatformContentPatternData
        val newItemData = source.currentListData.get(newItem) as ZPlatformContentPatternData
        return oldItemData.uniqueId == newItemData.uniqueId
    }


}
