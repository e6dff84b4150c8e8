/*
 * After a topic follow request succeeds, notifies the caller and then flips the cached topic's
 * following flag in one database transaction.
 */
package com.zoho.desk.asap.asap_community.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.asap_community.localdata.TopicDaoImpl

class TopicFollowCallback(
    private val onSuccess: () -> Unit,
    private val repo: CommunityAPIRepo,
    private val topicId: String?,
    private val onError: (ZDPortalException) -> Unit
) : ZDPortalCallback.CommunityFollowCallback {
    override fun onFollowSuccess() {
        // onSuccess runs before the row changes, so anything it reads from the topic table still
        // shows the old state.
        onSuccess()
        (repo.communityDatabase.deskTopicDAO() as TopicDaoImpl).apply {
            database.beginTransaction()
            try {
                // The read and the update share one transaction, and a missing topic leaves the
                // table untouched.
                val topicEntity = getById(topicId)
                topicEntity?.apply {
                    setIsFollowing(!getIsFollowing())
                    update(this)
                }
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        }
    }

    override fun onException(exception: ZDPortalException) {
        onError(exception)
    }
}
