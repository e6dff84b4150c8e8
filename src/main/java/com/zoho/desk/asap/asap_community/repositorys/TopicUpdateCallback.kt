/*
 * Handles the reply to a topic update and mirrors it locally unless the topic is awaiting approval
 * or skipLocalSave is set. With categoryOnly, only the category's post count is increased.
 * Otherwise the cached topic for topicId is replaced by the reply converted to a TopicEntity. The
 * reply reaches onSuccess in every case.
 */
package com.zoho.desk.asap.asap_community.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.CommunityTopic
import com.zoho.desk.asap.asap_community.entities.TopicEntity

internal class TopicUpdateCallback(
    private val skipLocalSave: Boolean,
    private val categoryOnly: Boolean,
    private val repo: CommunityAPIRepo,
    private val topicId: String?,
    private val onSuccess: (CommunityTopic) -> Unit,
    private val onFailure: (ZDPortalException) -> Unit
) : ZDPortalCallback.CommunityUpdateTopicCallback {
    override fun onTopicUpdated(topicDetails: CommunityTopic) {
        if (topicDetails.status != "AWAITINGAPPROVAL" && !skipLocalSave) {
            // The two local writes exclude each other: with categoryOnly the topic row is never
            // updated.
            if (categoryOnly)
                repo.communityDatabase.deskCommunityCategoryDAO()
                    .updatePostCount(topicDetails.categoryId, true)
            else
                repo.communityDatabase.deskTopicDAO().updateTopic(
                    topicId, repo.gson.fromJson(
                        repo.gson.toJson(topicDetails),
                        TopicEntity::class.java
                    )
                )
        }
        onSuccess(topicDetails)
    }

    override fun onException(exception: ZDPortalException) {
        onFailure(exception)
    }
}
