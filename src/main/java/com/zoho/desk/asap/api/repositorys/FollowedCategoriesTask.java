/*
 * Fetches the community categories that are followed, once super.run() completes without error.
 * The request is enqueued with FollowedCategoriesHandler, which reaches categoriesCallback through
 * this task.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class FollowedCategoriesTask extends BaseApiRequest {
    public final ZDPortalCallback.CommunityCategoriesCallback categoriesCallback;

    public FollowedCategoriesTask(CommunityRepository repository, HashMap<String, String> params, ZDPortalCallback callback, ZDPortalCallback.CommunityCategoriesCallback categoriesCallback) {
        super(repository, params, callback);
        this.categoriesCallback = categoriesCallback;
    }

    @Override
    public void run() {
        super.run();
        // While an error is present, no request is made.
        if (error != null) {
            /* Error raised */
            return;
        }
        DeskBaseAPIRepository.networkInterface.myFollowedCommunityCategories(params, context).enqueue(new FollowedCategoriesHandler(this));
    }
}
