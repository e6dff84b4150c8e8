/*
 * Follows or unfollows a community category once the base run has left no error, choosing the
 * endpoint by the follow flag. The reply goes to ArticleFollowResponseHandler, which is given this
 * request and so can reach followCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class CategoryFollowRequest extends BaseApiRequest {

    /**
     * When true, run calls followCategory; when false, it calls unFollowCategory.
     */
    public final boolean follow;
    public final String categoryId;
    public final ZDPortalCallback.CommunityFollowCallback followCallback;

    public CategoryFollowRequest(CommunityRepository repository, HashMap<String, String> params, ZDPortalCallback callback, boolean follow, String categoryId, ZDPortalCallback.CommunityFollowCallback followCallback) {
        super(repository, params, callback);
        this.follow = follow;
        this.categoryId = categoryId;
        this.followCallback = followCallback;
    }

    @Override
    public final void run() {
        super.run();
        // If the base run left an error set, no network call is made from here.
        if (error != null) {
            return;
        }
        (!follow ? DeskBaseAPIRepository.networkInterface.unFollowCategory(categoryId, params, context)
                : DeskBaseAPIRepository.networkInterface.followCategory(categoryId, params, context)).enqueue(new ArticleFollowResponseHandler(this));
    }
}
