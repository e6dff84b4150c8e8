/*
 * Converts each fetched batch of categories into list pattern data for the categories binder,
 * appending it to the binder's current list and updating paging and load-more state. The
 * showProgressbar flag marks interim batches; paging advances and the sub-list fetch run only on
 * the final one.
 */
package com.zoho.desk.asap.kb.databinders

import com.zoho.desk.asap.kb.entities.KBCategoryEntitiy
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class CategoriesListLoadedCallback(var categoriesBinder : CategoriesListBinder,var onCategoriesLoaded : (ArrayList<ZPlatformContentPatternData>) -> Unit) :
    ((List<KBCategoryEntitiy>, Boolean, Boolean) -> Unit) {

    override fun invoke(categoriesList: List<KBCategoryEntitiy>, showProgressbar: Boolean, hasMoreCategories: Boolean) {
        // The first category's root id, falling back to the binder's categoryId, feeds the search
        // scope.
        categoriesBinder.setSearchCategory(
            categoriesList[0].rootCategId ?: categoriesBinder.categoryId,
            categoriesBinder.categoryId
        )
        // A single top-level category that checkAndPassOn accepts is selected directly, and an
        // empty list is delivered instead of rows.
        if (categoriesList.size == 1 && categoriesBinder.categoryId == null && categoriesBinder.checkAndPassOn(
                categoriesList[0].sectionsCount!!.toInt(), categoriesList[0].id!!
            )
        ) {
            categoriesBinder.selectedCategory = categoriesList[0]
            onCategoriesLoaded.invoke(ArrayList())
            return
        }
        categoriesBinder.showHideToolbarProgress(showProgressbar)
        val categoriesPatternsDataList = ArrayList<ZPlatformContentPatternData>()
        // A fromIdx of 1 means the first page, so earlier rows are dropped.
        if (categoriesBinder.fromIdx == 1) {
            categoriesBinder.currentListData.clear()
        }
        categoriesList.forEach { categoryEntity ->
            val categoriesPatternsData = ZPlatformContentPatternData(categoryEntity.id!!, categoryEntity)
            categoriesPatternsDataList.add(categoriesPatternsData)

        }
        // Pages are 50 long: a final batch with more to come moves fromIdx from 1 to 51.
        if (!showProgressbar && hasMoreCategories) {
            categoriesBinder.fromIdx = categoriesBinder.fromIdx + 50
        }
        categoriesBinder.isLoadMoreAvailable = hasMoreCategories
        categoriesBinder.currentListData.addAll(categoriesPatternsDataList)
        categoriesBinder.setListHasData(true)
        onCategoriesLoaded.invoke(categoriesPatternsDataList)
        categoriesBinder.uiHandler?.enableLoadMore(hasMoreCategories)
        if (!showProgressbar){
            categoriesBinder.checkAndFetchSubList()
        }
    }

}
