/*
 * Diff rules for the lookup list. Rows match when the binder's old and current lists hold the same
 * uniqueId at the given positions. Contents are never reported equal, so matched rows still count
 * as changed.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.platform.binder.core.ZPlatformDiffUtil

class LookupDiffUtil(val binder : AddEditTicketLookupBottomSheetBinder) : ZPlatformDiffUtil {
    override fun isContentSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return false
    }

    override fun isItemSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if(binder.oldListData.isEmpty()){
            return false
        }
        val oldItem = binder.oldListData[oldItemPosition]
        val newItem = binder.currentListData[newItemPosition]
        return oldItem.uniqueId == newItem.uniqueId
    }
}
