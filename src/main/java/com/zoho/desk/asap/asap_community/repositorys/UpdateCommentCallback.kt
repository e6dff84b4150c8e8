/*
 * Converts the updated comment returned by the server into a CommunityTopicCommentEntity through a
 * Gson round-trip and passes it to onSuccess. Nothing is written to the local database, and
 * exceptions go to onFailure.
 */
package com.zoho.desk.asap.asap_community.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.CommunityTopicComment
import com.zoho.desk.asap.asap_community.entities.CommunityTopicCommentEntity

internal class UpdateCommentCallback(
    private val repo: CommunityAPIRepo,
    private val onSuccess: (CommunityTopicCommentEntity) -> Unit,
    private val onFailure: (ZDPortalException) -> Unit,
) : ZDPortalCallback.CommunityUpdateCommentCallback {
    override fun onException(exception: ZDPortalException) {
        onFailure(exception)
    }

    override fun onTopicCommentUpdated(comment: CommunityTopicComment?) {
        onSuccess(repo.gson.fromJson(repo.gson.toJson(comment), CommunityTopicCommentEntity::class.java))
    }
}
