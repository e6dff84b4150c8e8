/*
 * Handles one downloaded page of topics for a category, sort key and filter, and can cache it.
 * When shouldCache is true, page 1 first clears the cached topics for that category, sort and
 * filter, so later pages append to a fresh set. An empty page reports error 104, and on a cached
 * page 1 it also clears the stale cache.
 */
package com.zoho.desk.asap.asap_community.repositorys

import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.DeskTopicsList
import com.zoho.desk.asap.asap_community.entities.TopicEntity

internal class TopicsPageCallback(
    val repo: CommunityAPIRepo,
    val shouldCache: Boolean?,
    val pageIndex: Int,
    val categoryId: String?,
    val sortKey: String?,
    val filter: String?,
    val onSuccess: (MutableList<TopicEntity>, Boolean, Boolean) -> Unit,
    val expectedPageSize: Int,
    private val onFailure: (ZDPortalException) -> Unit
) : ZDPortalCallback.CommunityTopicsCallback {

    override fun onCommunityTopicsDownloaded(topicsList: DeskTopicsList) {
        if (topicsList.data != null && topicsList.data.isNotEmpty()) {
            // A Gson round-trip copies the API topics into entity objects by matching field names.
            val topicEntityList: MutableList<TopicEntity> = repo.gsonObj.fromJson(
                repo.gsonObj.toJson(
                    topicsList.data
                ),
                object : TypeToken<ArrayList<TopicEntity>>() {}.type
            )
            // A null shouldCache is treated the same as false.
            if (shouldCache == true) {
                if (pageIndex == 1) {
                    repo.communityDatabase.deskTopicDAO().deleteByCategory(
                        categoryId,
                        sortKey,
                        filter
                    )
                }
                repo.communityDatabase.deskTopicDAO().insertTopic(topicEntityList)
            }
            // A page the size of expectedPageSize signals more; with expectedPageSize 20, 20
            // topics gives true and 7 gives false.
            val hasMore =
                topicsList.data?.let { it.size == expectedPageSize }
                    ?: false
            onSuccess(topicEntityList, hasMore, false)
        } else {
            if (pageIndex == 1 && shouldCache == true) {
                repo.communityDatabase.deskTopicDAO().deleteByCategory(
                    categoryId,
                    sortKey,
                    filter
                )
            }
            onFailure(
                ZDPortalException(
                    104,
                "No data"
            )
            )
        }
    }

    override fun onException(exception: ZDPortalException) {
        // Error 101 keeps the page-1 cache, and any other error on a cached first page clears it.
        if (pageIndex == 1 && 101 != exception.errorCode && shouldCache == true) {
            repo.communityDatabase.deskTopicDAO().deleteByCategory(
                categoryId,
                sortKey,
                filter
            )
        }

        onFailure(exception)
    }
}
