/*
 * Fetches the followers of one category by enqueuing getCategoryFollowers with the inherited
 * params and context, after the base run. UsersListResponseHandler receives this request and
 * reaches the caller through usersCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class CategoryFollowersRequest extends BaseApiRequest {

    public final String categoryId;
    public final ZDPortalCallback.UsersCallback usersCallback;

    public CategoryFollowersRequest(CommunityRepository repository, HashMap<String, String> params, ZDPortalCallback callback, String categoryId, ZDPortalCallback.UsersCallback usersCallback) {
        super(repository, params, callback);
        this.categoryId = categoryId;
        this.usersCallback = usersCallback;
    }

    @Override
    public final void run() {
        super.run();
        // If the base run set an error, the request stops before any call is enqueued.
        if (error != null) {
            return;
        }
        DeskBaseAPIRepository.networkInterface.getCategoryFollowers(categoryId, params, context).enqueue(new UsersListResponseHandler(this));
    }
}
