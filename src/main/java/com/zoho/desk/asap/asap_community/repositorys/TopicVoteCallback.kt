/*
 * After a vote succeeds, notifies the caller, then raises the cached topic's like count by one and
 * marks it voted inside one transaction.
 */
package com.zoho.desk.asap.asap_community.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.asap_community.localdata.TopicDaoImpl

class TopicVoteCallback(val onSuccess: () -> Unit, val repo: CommunityAPIRepo, val topicId: String?, val onError: (ZDPortalException) -> Unit ) : ZDPortalCallback.CommunityVoteTopicCallback {
    override fun onTopicVoted() {
        // As with following, onSuccess runs before the local row changes.
        onSuccess()
        (repo.communityDatabase.deskTopicDAO() as TopicDaoImpl).apply {
            database.beginTransaction()
            try {
                val topicEntity = getById(topicId)
                topicEntity?.apply {
                    // The like count is kept as a string, so "7" becomes "8", and a null count
                    // stays null while the topic is still marked voted.
                    likeCount = likeCount?.toInt()?.inc()?.toString()
                    setIsVoted(true)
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
