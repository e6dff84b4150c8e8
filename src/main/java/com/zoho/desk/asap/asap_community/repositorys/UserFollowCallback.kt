/*
 * Keeps the repo's cached list of followed users in step after a follow or unfollow request
 * succeeds, then notifies the caller.
 */
package com.zoho.desk.asap.asap_community.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.ASAPUser

class UserFollowCallback(
    private val repo: CommunityAPIRepo,
    private val userId: String?,
    private val onSuccess: () -> Unit,
    private val onError: (ZDPortalException) -> Unit,
    private val follow: Boolean
) : ZDPortalCallback.CommunityFollowCallback {
    override fun onException(exception: ZDPortalException) {
        onError(exception)
    }

    override fun onFollowSuccess() {
        // If the cache or its data list is null, nothing changes but onSuccess still runs.
        repo.myFollowingUsers.let { followingList ->
            followingList?.data?.let {
                if(!follow) {
                    // Unfollow removes only the first user with a matching id. Follow appends a
                    // user that carries only the id, with no duplicate check.
                    val followedUser = it.firstOrNull { user ->
                        user.id == userId
                    }
                    followedUser?.let { user ->
                        it.remove(user)
                    }
                } else {
                    it.add(ASAPUser().apply {
                        id = userId
                    })
                }
            }
        }
        onSuccess()
    }
}
