/*
 * Handles the server reply for a newly added community topic comment and turns it into a local
 * comment entity. Unless the comment is awaiting approval, it first raises the cached category's
 * comment count, and also its post count when the category has a parent. Failures pass straight to
 * onFailure.
 */
package com.zoho.desk.asap.asap_community.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.CommunityTopicComment
import com.zoho.desk.asap.asap_community.entities.CommunityTopicCommentEntity

internal class AddCommentCallback(
    private val repo: CommunityAPIRepo,
    private val categoryId: String?,
    private val commentId: String?,
    private val onSuccess: (CommunityTopicCommentEntity) -> Unit,
    private val onFailure: (ZDPortalException) -> Unit
) : ZDPortalCallback.CommunityAddCommentCallback {
    override fun onException(exception: ZDPortalException) {
        onFailure(exception)
    }

    override fun onTopicCommentAdded(comment: CommunityTopicComment?) {
        // A null comment also passes this check, because its status reads as null.
        if (comment?.status != "AWAITINGAPPROVAL") {
            val categoryDao = repo.communityDatabase.deskCommunityCategoryDAO()
            // The comment count and post count are updated together in one transaction
            repo.communityDatabase.runInTransaction(Runnable {
                categoryDao.getByCategoryId(categoryId)?.apply {
                    commentCount++
                    categoryDao.insert(this)
                    // The post count rises only for a category with a parent; if no cached
                    // category matches categoryId, neither count changes.
                    parentCategoryId?.let {
                        categoryDao.updatePostCount(categoryId, true)
                    }
                }
            })
        }

        // A Gson round-trip copies the API object's fields onto the entity type by matching names.
        val entity = repo.gson.fromJson(
            repo.gson.toJson(comment),
            CommunityTopicCommentEntity::class.java
        )

        // A non-null commentId passed in replaces the id taken from the reply.
        commentId?.let { entity.commentId = it }
        onSuccess(entity)
    }
}
