/*
 * Reacts to a topic being added: unless the topic is awaiting approval, its category's post count
 * in the local database is increased. The topic then goes unchanged to onSuccess, and exceptions
 * go to onFailure.
 */
package com.zoho.desk.asap.asap_community.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.CommunityTopic

internal class AddTopicCallback(
    private val repo: CommunityAPIRepo,
    private val onSuccess: (CommunityTopic) -> Unit,
    private val onFailure: (ZDPortalException) -> Unit
) : ZDPortalCallback.CommunityAddTopicCallback {
    override fun onException(exception: ZDPortalException) {
        onFailure(exception)
    }

    override fun onTopicAdded(topicDetails: CommunityTopic) {
        if (topicDetails.status != "AWAITINGAPPROVAL")
            repo.communityDatabase.deskCommunityCategoryDAO()
                .updatePostCount(topicDetails.categoryId, true)
        onSuccess(topicDetails)
    }
}
