package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.common.databinders.ZDPortalListBinder
import com.zoho.desk.platform.binder.core.ZPlatformDiffUtil

/** Compares the rows shown before (oldListData) with the new rows (currentListData) by uniqueId. */
class OldNewListDiffUtil(private val binder: ZDPortalListBinder) : ZPlatformDiffUtil {

    override fun isItemSame(oldIndex: Int, newIndex: Int): Boolean {
        return binder.oldListData.getOrNull(oldIndex)?.uniqueId == binder.currentListData.getOrNull(newIndex)?.uniqueId
    }

    override fun isContentSame(oldIndex: Int, newIndex: Int): Boolean = isItemSame(oldIndex, newIndex)
}
