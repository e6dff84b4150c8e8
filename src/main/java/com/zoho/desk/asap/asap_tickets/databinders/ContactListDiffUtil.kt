/*
 * Tells the platform list diff whether rows of a contact search binder match: rows match when
 * their unique ids are equal across its old and current data, and content always counts as
 * changed.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.platform.binder.core.ZPlatformDiffUtil
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class ContactListDiffUtil(private val binder: ContactSearchBinder) : ZPlatformDiffUtil {

    override fun isItemSame(oldIndex: Int, newIndex: Int): Boolean {
        // With empty old data, every new row counts as new.
        if (ContactSearchBinder.oldListDataOf(binder).isEmpty()) return false
        val old = ContactSearchBinder.oldListDataOf(binder)[oldIndex] as ZPlatformContentPatternData
        val new = ContactSearchBinder.currentListDataOf(binder)[newIndex] as ZPlatformContentPatternData
        return old.uniqueId == new.uniqueId
    }

    override fun isContentSame(oldIndex: Int, newIndex: Int): Boolean = false
}
