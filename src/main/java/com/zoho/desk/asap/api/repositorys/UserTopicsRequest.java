/*
 * Lists the community topics of one user, given by userId, through getTopicsListByUser once the
 * base run leaves no error. UserTopicsResponseHandler receives this request and reports through
 * topicsCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class UserTopicsRequest extends BaseApiRequest {

    public final String userId;
    public final ZDPortalCallback.CommunityTopicsCallback topicsCallback;

    public UserTopicsRequest(CommunityRepository repository, HashMap<String, String> params, ZDPortalCallback callback, String userId, ZDPortalCallback.CommunityTopicsCallback topicsCallback) {
        super(repository, params, callback);
        this.userId = userId;
        this.topicsCallback = topicsCallback;
    }

    @Override
    public final void run() {
        super.run();
        // If the base run set an error, this returns before the call is enqueued.
        if (error != null) {
            return;
        }
        DeskBaseAPIRepository.networkInterface.getTopicsListByUser(userId, params, context).enqueue(new UserTopicsResponseHandler(this));
    }
}
