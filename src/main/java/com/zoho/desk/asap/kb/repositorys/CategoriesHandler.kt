/*
 * Forwards a downloaded category page to repo.parseCategories with no parent, deriving two flags
 * from mode and pageSize. In mode 1, a failure other than code 101 clears every local table before
 * onError runs.
 */
package com.zoho.desk.asap.kb.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.KBCategoriesList
import com.zoho.desk.asap.api.response.KBCategory
import com.zoho.desk.asap.kb.entities.KBCategoryEntitiy

internal class CategoriesHandler(
    val repo: KBAPIRepo,
    val onSuccess: (List<KBCategoryEntitiy>, Boolean, Boolean) -> Unit,
    val onError: (ZDPortalException) -> Unit,
    val mode: Int,
    val pageSize: Int
) : ZDPortalCallback.KBCategoriesCallback {

    override fun onException(exception: ZDPortalException) {
        if (mode == 1 && exception.errorCode != 101) {
            repo.kbDatabase.clearAllTables()
        }
        onError(exception)
    }

    override fun onKBCategoriesDownloaded(kbCategoriesList: KBCategoriesList?) {
        // The first flag is true for any mode other than 1; the second is true only when the page
        // holds exactly pageSize entries.
        repo.parseCategories(
            null, null,
            kbCategoriesList,
            onSuccess,
            onError,
            mode != 1,
            kbCategoriesList != null &&
                    kbCategoriesList.data != null &&
                    kbCategoriesList.data.size == pageSize
        )
    }

}
