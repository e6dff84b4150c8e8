/*
 * Checks a category fetched by permalink against the allowed root categories, then stores it and
 * returns it.
 */
package com.zoho.desk.asap.kb.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.KBCategory

internal class CategoryPermaLinkHandler(val repo: KBAPIRepo, val onError: (ZDPortalException) -> Unit, val onSuccess: (KBCategory) -> Unit) : ZDPortalCallback.KBCategoryCallback {
    override fun onException(exception: ZDPortalException) {
        onError(exception)
    }

    override fun onKBCategoryDownloaded(kbCategory: KBCategory) {
        // Only a non-empty root list filters, so a null or empty one accepts any category; a
        // rejected category yields code 403.
        if (repo.prefUtil.kbRootCategIds?.isEmpty() == false && !repo.prefUtil.kbRootCategIds.contains(
                kbCategory.rootCategoryId
            )
        ) {
            onError(ZDPortalException(403, "Un Authenticated"))
        } else {
            // The single category is wrapped in a list to fit the batch insert.
            val categories: ArrayList<KBCategory> = ArrayList<KBCategory>()
            categories.add(kbCategory)
            repo.kbDatabase.insertKBCategoriesByPermaLink(categories)
            onSuccess(kbCategory)
        }
    }
}
