/*
 * Handles a fetched category by making it the binder's current category, then either loading its
 * sub-list or passing it on. The choice rests on sectionsCount: above zero fetches categories with
 * the stored callbacks, otherwise checkAndPassOn gets the count and id.
 */
package com.zoho.desk.asap.kb.databinders

import com.zoho.desk.asap.api.response.KBCategory
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class CategoryFetchCallback constructor(var categoriesBinder : CategoriesListBinder,
                                        var onCategorySelected : (ArrayList<ZPlatformContentPatternData>) -> Unit,
                                        var onCategoriesFetched : (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
                                        var hasSubCategories : Boolean ) : (KBCategory) -> Unit {
    override fun invoke(category: KBCategory) {
        // This is set before branching, so both paths read this id from the binder.
        categoriesBinder.categoryId = category.id
        if (category.sectionsCount.toInt() > 0) {
            categoriesBinder.checkAndFetchCategories(
                onCategorySelected,
                onCategoriesFetched,
                hasSubCategories
            )
        } else {
            categoriesBinder.checkAndPassOn(
                category.sectionsCount.toInt(),
                category.id
            )
        }
    }
}
