package com.zoho.desk.asap.kb.databinders

import com.zoho.desk.asap.api.ZDPortalException
import kotlin.jvm.internal.Ref

internal class CategoriesFetchHandler(private val binder: CategoriesListBinder,
                                      private val defaultCategoryId: String,
                                      private val successCallbackRef: Ref.ObjectRef<*>,
                                      private val failureCallbackRef: Ref.ObjectRef<*>) : (List<*>, Boolean, Boolean) -> Unit {
    /**
     * The incoming result's arguments are ignored, and the call only starts the category fetch.
     */
    override fun invoke(list: List<*>, moreAvailable: Boolean, locationAware: Boolean) {
        binder.apply {
            // Falls back to defaultCategoryId. The flag is true only without a permalink or
            // parent. A null ref element throws at the cast.
            kbRepository.getCategories(categoryId
                    ?: defaultCategoryId, categoryPermaLink == null && parentCategoryId == null, successCallbackRef.element as (list: List<*>?, moreAvailable: Boolean, locationAware: Boolean?) -> Unit, failureCallbackRef.element as (error: ZDPortalException?) -> Unit)
        }
    }
}
