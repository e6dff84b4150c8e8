/*
 * Decides for the platform list differ whether pick-list rows match, by comparing uniqueId between
 * the binder's old and current lists, and whether a matched row is unchanged, by also comparing
 * patternKey.
 */
package com.zoho.desk.asap.common.databinders

import com.zoho.desk.platform.binder.core.ZPlatformDiffUtil

class BottomSheetPickListDiffUtil(val binder: ZDPBottomSheetPickListBinder) : ZPlatformDiffUtil{
    override fun isItemSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // With no earlier list, every row counts as new and nothing is matched.
        if(binder.oldListData.isEmpty()){
            return false
        }


        return binder.oldListData[oldItemPosition].uniqueId == binder.currentListData[newItemPosition].uniqueId
    }

    override fun isContentSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return binder.oldListData[oldItemPosition].uniqueId == binder.currentListData[newItemPosition].uniqueId &&
                binder.oldListData[oldItemPosition].patternKey == binder.currentListData[newItemPosition].patternKey
    }
}
