/*
 * Applies a downloaded list of community categories to the local database and reports the
 * categories that are viewable afterwards. A non-empty download is synced with the stored root
 * category ids and department id, while a null or empty one clears the table. If nothing viewable
 * remains, onFailure gets error 104.
 */
package com.zoho.desk.asap.asap_community.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.CommunityCategoriesList
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity

internal class CategoriesDownloadCallback(private val repo: CommunityAPIRepo,
                                          private val onFailure: (ZDPortalException) -> Unit,
                                          private val onSuccess: (List<CommunityCategoryEntity>, Boolean) -> Unit) : ZDPortalCallback.CommunityCategoriesCallback {
    override fun onCommunityCategoriesDownloaded(communityCategoriesList: CommunityCategoriesList) {
        if (communityCategoriesList.data != null && communityCategoriesList.data.isNotEmpty()) {
            repo.communityDatabase.syncCommunityCategories(
                communityCategoriesList.data,
                repo.prefUtil.communityRootCategIds,
                repo.prefUtil.departmentId
            )
        } else {
            repo.communityDatabase.deskCommunityCategoryDAO().deleteAll()
        }
        // Reads the categories back from the database, so the caller gets what the sync stored
        // rather than the raw download.
        val entities = repo.communityDatabase.getViewableCommunityCategories(null)
        if (entities.isEmpty()) {
            onFailure(ZDPortalException(
                104,
                "No data"))
        } else {
            if (repo.prefUtil.isUserSignedIn)
                // The create-topic category list is refreshed only for signed-in users; otherwise
                // the previous value stays.
                repo.createTopicCategoryList = repo.communityDatabase.getCreateTopicCommunityList(null)
            onSuccess(entities, false)
        }
    }

    override fun onException(exception: ZDPortalException) {
        // Error code 101 keeps the cached categories, and every other error clears them before
        // reporting.
        if (101 != exception.errorCode)
            repo.communityDatabase.deskCommunityCategoryDAO().deleteAll()
        onFailure(exception)
    }
}
