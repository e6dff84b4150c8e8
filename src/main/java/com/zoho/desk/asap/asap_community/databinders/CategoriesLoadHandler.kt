/*
 * Handles a categories result in one of two ways. If no category id is set, exactly one category
 * arrives and nothing has been passed on yet, it selects that category and asks the parent to open
 * the next screen directly. Otherwise it keeps the previous list in oldListData, rebuilds
 * currentListData from the response and reports that list. Toolbar progress is updated in both
 * cases.
 */
package com.zoho.desk.asap.asap_community.databinders

import android.os.Bundle
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

/**
 * Handles category-list load callback behavior.
 */
internal class CategoriesLoadHandler(
    private val binder: CategoriesListBinder,
    private val onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit
) : (List<CommunityCategoryEntity>?, Boolean) -> Unit {
    override fun invoke(response: List<CommunityCategoryEntity>?, isRefresh: Boolean) {
        // passedOnToNext makes the single-category shortcut fire at most once. The response is
        // asserted non-null, so a null list throws here.
        if (binder.categoryId == null && response!!.size == 1 && binder.passedOnToNext.not()) {
            binder.passedOnToNext = true
            binder.selectedCategory = response[0]
            val extras = binder.getBundle("")
            binder.navHandler?.setParentResult(
                "communityPasson",
                extras.apply {
                    // A subForumCount of 1 or more opens the sub-category screen; a null or 0
                    // count opens the topic list.
                    putString(
                        "screenId", if ((binder.selectedCategory?.subForumCount ?: 0) >= 1) {
                            "communitySubCategoryCollapseListScreen"
                        } else {
                            "communityTopicCollapseListScreen"
                        }
                    )
                }
            )
        } else {
            binder.navHandler?.setResult(
                "isBgRefreshing",
                Bundle().apply {
                    putBoolean("isBgRefreshing", isRefresh)
                }
            )
            binder.oldListData.clear()
            binder.oldListData.addAll(binder.currentListData)
            binder.currentListData.clear()
            response!!.forEach {
                binder.currentListData.add(ZPlatformContentPatternData(it.id, it))
            }
            binder.setListHasData(true)
            // The list reaches onSuccess only while nothing has been passed on.
            if (binder.passedOnToNext.not()) {
                binder.navHandler?.setParentResult("communityPasson", Bundle().apply {
                    putBoolean("communityPasson", false)
                })
                onSuccess(binder.currentListData)
            }
            binder.oldListData.addAll(binder.currentListData)
            binder.checkAndFetchSubList()
        }
        binder.showHideToolbarProgress(isRefresh)
    }
}
