/*
 * Turns a downloaded page of topic comments into comment entities and passes them to onSuccess
 * with a has-more flag. Nothing is stored locally, and exceptions go to onFailure.
 */
package com.zoho.desk.asap.asap_community.repositorys

import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.CommunityTopicComment
import com.zoho.desk.asap.asap_community.entities.CommunityTopicCommentEntity

internal class TopicCommentsCallback(
    private val repo: CommunityAPIRepo,
    private val onFailure: (ZDPortalException) -> Unit,
    private val onSuccess: (MutableList<CommunityTopicCommentEntity>, Boolean) -> Unit
) : ZDPortalCallback.CommunityTopicCommentsCallback {
    override fun onCommunityTopicCommentsDownloaded(topicCommentsList: MutableList<CommunityTopicComment>) {
        // A Gson round-trip copies each API comment into the entity type by matching field names.
        val entities = repo.gson.fromJson(
            repo.gson.toJson(
                topicCommentsList
            ), object : TypeToken<MutableList<CommunityTopicCommentEntity>>() {}.type
        ) as MutableList<CommunityTopicCommentEntity>
        // A full page of 25 comments sets has-more to true; fewer, for example 10, marks the last
        // page.
        onSuccess(entities, topicCommentsList.size == 25)
    }

    override fun onException(exception: ZDPortalException) {
        onFailure(exception)
    }
}
