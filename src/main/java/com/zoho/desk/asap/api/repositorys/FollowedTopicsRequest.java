/*
 * Fetches the community topics the user follows. run() lets the base request prepare and returns
 * early on an error. Otherwise it enqueues the followed-topics call with the inherited params and
 * context, using a CommunityTopicsHandler2 wrapping this request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class FollowedTopicsRequest extends BaseApiRequest {
    public final ZDPortalCallback.CommunityTopicsCallback callback;

    public FollowedTopicsRequest(CommunityRepository communityRepository, HashMap<String, String> parametersMap, ZDPortalCallback portalCallback, ZDPortalCallback.CommunityTopicsCallback callback) {
        super(communityRepository, parametersMap, portalCallback);
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        // A non-null error after super.run() means the followed-topics call is never made.
        if (error != null) {
            return;
        }
        DeskBaseAPIRepository.networkInterface.myFollowedTopics(params, context).enqueue(new CommunityTopicsHandler2(this));
    }
}
