/*
 * Collects the user's draft topics page by page into repo.draftsList and reports each page with
 * whether more remain.
 */
package com.zoho.desk.asap.asap_community.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.DeskTopicsList

class DraftsCallback(private val repo: CommunityAPIRepo, private val page: Int, private val onSuccess: (DeskTopicsList, Boolean) -> Unit, private val onError: (ZDPortalException) -> Unit) : ZDPortalCallback.CommunityTopicsCallback {
    override fun onCommunityTopicsDownloaded(topicsList: DeskTopicsList) {
        // Set before the data check, so an empty response still counts as fetched.
        repo.isDraftsFetched = true
        topicsList.data?.let {
            if (it.isNotEmpty()) {
                // Page 1 replaces the cached list, and later pages append to it.
                if (page == 1) {
                    repo.draftsList = topicsList
                } else {
                    repo.draftsList?.data?.addAll(topicsList.data)
                }
                // More remain while the cached count is below the total: with count 30, page 1 of
                // 20 gives true, and page 2 of 10 gives 30 < 30, which is false.
                onSuccess(topicsList, ((repo.draftsList?.data?.size
                    ?: 0) < topicsList.count))
                return
            }
        }
        onError(ZDPortalException(104, "No data"))
    }

    override fun onException(exception: ZDPortalException) {
        onError(exception)
    }
}
