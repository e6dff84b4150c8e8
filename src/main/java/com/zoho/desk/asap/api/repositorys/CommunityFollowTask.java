/*
 * Follows or unfollows a community user, depending on isFollow, once the inherited setup in
 * super.run() succeeds. The chosen call is enqueued with CommunityFollowHandler, which gets this
 * task as its parent.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class CommunityFollowTask extends BaseApiRequest {
    /**
     * True selects followUser and false selects unFollowUser. Both calls take the same userId,
     * params and context.
     */
    public final boolean isFollow;
    public final String userId;
    public final ZDPortalCallback.CommunityFollowCallback followCallback;

    public CommunityFollowTask(PortalRepository repository, HashMap<String, String> params, ZDPortalCallback callback,
                        boolean isFollow, String userId, ZDPortalCallback.CommunityFollowCallback followCallback) {
        super(repository, params, callback);
        this.isFollow = isFollow;
        this.userId = userId;
        this.followCallback = followCallback;
    }

    @Override
    public void run() {
        super.run();
        // On error, neither the follow call nor the unfollow call is made.
        if (error != null) {
            /* Error raised */
            return;
        }
        (!isFollow ? DeskBaseAPIRepository.networkInterface.unFollowUser(userId, params, context)
                : DeskBaseAPIRepository.networkInterface.followUser(userId, params, context)).enqueue(new CommunityFollowHandler(this));
    }
}
