package com.zoho.desk.asap.kb.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.kb.entities.KBCategoryEntitiy

/**
 * Chains a second request. When invoked, it asks the binder's repository for categories, using
 * only the binder's category id, permalink and parent id to build the request. The caller's
 * success and failure callbacks are passed on to that request unchanged.
 */
internal class CategoriesFetchHandler(private val binder: CategoriesListBinder,
                                      private val defaultCategoryId: String,
                                      private val successCallback: (List<KBCategoryEntitiy>, Boolean, Boolean) -> Unit,
                                      private val failureCallback: (ZDPortalException) -> Unit) : (List<KBCategoryEntitiy>, Boolean, Boolean) -> Unit {
    override fun invoke(list: List<KBCategoryEntitiy>, moreAvailable: Boolean, locationAware: Boolean) {
        binder.apply {
            // Falls back to defaultCategoryId. The flag is true only without a permalink or
            // parent.
            kbRepository.getCategories(categoryId
                    ?: defaultCategoryId, categoryPermaLink == null && parentCategoryId == null, successCallback, failureCallback)
        }
    }
}
