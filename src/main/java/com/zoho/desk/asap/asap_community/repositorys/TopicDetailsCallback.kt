/*
 * Stores downloaded topic details in the local database under the requested topicId, then reports
 * the stored entity with true. A null topic is reported as error 104 and leaves the database
 * untouched. Exceptions pass through to onFailure.
 */
package com.zoho.desk.asap.asap_community.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.CommunityTopic
import com.zoho.desk.asap.asap_community.entities.TopicEntity

internal class TopicDetailsCallback(
    private val repo: CommunityAPIRepo,
    private val topicId: String,
    private val onSuccess: (TopicEntity, Boolean) -> Unit,
    private val onFailure: (ZDPortalException) -> Unit
) : ZDPortalCallback.CommunityTopicDetailsCallback {
    override fun onCommunityTopicDetailsDownloaded(topic: CommunityTopic?) {
        if (topic != null) {
            val entity = repo.gson.fromJson(
                repo.gson.toJson(topic),
                TopicEntity::class.java
            )
            // The row is keyed by the topicId the request was made with, not by any id taken from
            // the reply.
            repo.communityDatabase.deskTopicDAO().insertTopic(
                topicId,
                entity
            )
            onSuccess(entity, true)
        } else {
            onFailure(
                ZDPortalException(
                    104,
                    "No data"
                )
            )
        }
    }

    override fun onException(exception: ZDPortalException) {
        onFailure(exception)
    }
}
