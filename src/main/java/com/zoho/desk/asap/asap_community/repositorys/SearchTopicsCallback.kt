/*
 * Converts one page of topic search results into TopicEntity objects. It hands them to onSuccess
 * together with a has-more flag, a false flag and the original query, so the caller can match
 * results to its search. Exceptions go to onFailure.
 */
package com.zoho.desk.asap.asap_community.repositorys

import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.DeskTopicsList
import com.zoho.desk.asap.asap_community.entities.TopicEntity

internal class SearchTopicsCallback(
    private val onSuccess: (MutableList<TopicEntity>?, Boolean, Boolean, String) -> Unit,
    private val repo: CommunityAPIRepo,
    private val query: String,
    private val onFailure: (ZDPortalException) -> Unit
) : ZDPortalCallback.CommunityTopicsCallback {
    override fun onCommunityTopicsDownloaded(topicsList: DeskTopicsList) {
        // Gson serializes the API list and parses it back as entities, copying fields by matching
        // names.
        val topicEntityList = repo.gsonObj.fromJson(
            repo.gsonObj.toJson(
                topicsList.data
            ),
            object : TypeToken<MutableList<TopicEntity>>() {}.type
        ) as MutableList<TopicEntity>
        // Exactly 25 results counts as a full page that may have more; 12 results gives false.
        val hasMore =
            topicsList.data.size == 25
        onSuccess(topicEntityList, hasMore, false, query)
    }

    override fun onException(exception: ZDPortalException) {
        onFailure(exception)
    }
}
