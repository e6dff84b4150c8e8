/*
 * Hands the children of a downloaded category to repo.parseCategories under parentCategoryId, with
 * both flags false. Any failure except code 101 clears every local table first.
 */
package com.zoho.desk.asap.kb.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.KBCategoriesList
import com.zoho.desk.asap.api.response.KBCategory
import com.zoho.desk.asap.kb.entities.KBCategoryEntitiy

internal class CategoryTreeHandler(val repo: KBAPIRepo,
                                   val parentCategoryId: String,
                                   val onSuccess: (List<KBCategoryEntitiy>, Boolean, Boolean) -> Unit,
                                   val onError: (ZDPortalException) -> Unit) : ZDPortalCallback.KBCategoryCallback {
    override fun onException(exception: ZDPortalException) {
        if (exception.errorCode != 101) {
            repo.kbDatabase.clearAllTables()
        }
        onError(exception)
    }

    override fun onKBCategoryDownloaded(kbCategory: KBCategory) {
        // A new list wrapper lets the child categories take the same parsing path as a page of
        // categories, with the fetched category passed alongside.
        val kbCategoriesList = KBCategoriesList()
        kbCategoriesList.data = kbCategory.child
        repo.parseCategories(
            parentCategoryId,
            kbCategory,
            kbCategoriesList,
            onSuccess,
            onError,
            false,
            false
        )
    }
}
