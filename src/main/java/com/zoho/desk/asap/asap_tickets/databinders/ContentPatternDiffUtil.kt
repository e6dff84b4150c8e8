package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.platform.binder.core.ZPlatformDiffUtil

internal class ContentPatternDiffUtil(val binder: ArticleSearchBinder) : ZPlatformDiffUtil {
    /**
     * When oldList is empty, every comparison is false. Otherwise both checks compare only
     * uniqueId, so changed content under the same id counts as the same content.
     */
    override fun isContentSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return if(binder.oldList.isEmpty())  false else binder.oldList.get(oldItemPosition).uniqueId == binder.currentList.get(newItemPosition).uniqueId
    }

    override fun isItemSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return if(binder.oldList.isEmpty())  false else binder.oldList.get(oldItemPosition).uniqueId == binder.currentList.get(newItemPosition).uniqueId
    }

}
