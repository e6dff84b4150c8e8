/*
 * Diff callback for the article search list that compares rows by uniqueId between
 * binder.oldListData and binder.currentListData; both checks use the same test, and while the old
 * list is empty every pair reports false.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.platform.binder.core.ZPlatformDiffUtil

internal class ContentPatternDiffUtil(val binder: ArticleSearchBinder) : ZPlatformDiffUtil {
    override fun isContentSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return if(binder.oldListData.isEmpty())  false else binder.oldListData.get(oldItemPosition).uniqueId == binder.currentListData.get(newItemPosition).uniqueId
    }

    override fun isItemSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return if(binder.oldListData.isEmpty())  false else binder.oldListData.get(oldItemPosition).uniqueId == binder.currentListData.get(newItemPosition).uniqueId
    }

}
