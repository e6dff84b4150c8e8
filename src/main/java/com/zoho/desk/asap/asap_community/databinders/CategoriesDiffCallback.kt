/*
 * Compares category rows between the binder's previous list and its current list during a diff
 * pass. isItemSame matches rows by entity id, and isContentSame then decides whether a matched row
 * needs redrawing by comparing its visible fields. Both methods index into the binder's
 * oldListData and currentListData, so the positions they receive must be valid for those two
 * lists.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity
import com.zoho.desk.platform.binder.core.ZPlatformDiffUtil

class CategoriesDiffCallback(val binder: CategoriesListBinder) : ZPlatformDiffUtil {
    override fun isContentSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // These casts throw ClassCastException if a row holds anything other than a
        // CommunityCategoryEntity, unlike isItemSame, which checks types first.
        val oldBinderData = binder.oldListData[oldItemPosition].data as CommunityCategoryEntity
        val newBinderData = binder.currentListData[newItemPosition].data as CommunityCategoryEntity
        // A change in any one field marks the row as changed, for example postCount going from 4
        // to 5.
        return oldBinderData.photoUrl == newBinderData.photoUrl &&
                oldBinderData.name == newBinderData.name &&
                oldBinderData.description == newBinderData.description &&
                oldBinderData.postCount == newBinderData.postCount &&
                oldBinderData.followersCount == newBinderData.followersCount &&
                oldBinderData.commentCount == newBinderData.commentCount &&
                oldBinderData.subForumCount == newBinderData.subForumCount
    }

    override fun isItemSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // With an empty old list nothing can match, so every current row counts as new.
        if (binder.oldListData.isEmpty())
            return false
        val oldBinderData = binder.oldListData[oldItemPosition].data
        val newBinderData = binder.currentListData[newItemPosition].data
        if (oldBinderData is CommunityCategoryEntity && newBinderData is CommunityCategoryEntity) {
            return oldBinderData.id == newBinderData.id
        }
        return false
    }
}
