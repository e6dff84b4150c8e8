/*
 * Merges the lock state of a freshly fetched category into the held one, then passes the held
 * object on.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity

internal class CategoryLockMergeHandler(
    private val callback: (CommunityCategoryEntity) -> Unit,
    private val category: CommunityCategoryEntity
) : Function1<CommunityCategoryEntity, Unit> {
    override fun invoke(updated: CommunityCategoryEntity) {
        // This is an OR, so a held category that is locked stays locked even if the update says
        // unlocked.
        category.isLocked = (updated.isLocked || category.isLocked)
        callback(category)
    }
}
