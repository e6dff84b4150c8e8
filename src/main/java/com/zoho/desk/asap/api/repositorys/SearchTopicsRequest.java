/*
 * Searches community topics. run() lets the base request prepare, returns early if that set an
 * error, and otherwise enqueues the topic search with the inherited params and context, wrapping
 * this request in a CommunityTopicsHandler3 for the reply.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class SearchTopicsRequest extends BaseApiRequest {
    public final ZDPortalCallback.CommunityTopicsCallback callback;

    public SearchTopicsRequest(CommunityRepository communityRepository, HashMap<String, String> parametersMap, ZDPortalCallback portalCallback, ZDPortalCallback.CommunityTopicsCallback callback) {
        super(communityRepository, parametersMap, portalCallback);
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        // The search is only sent when super.run() leaves the error null.
        if (error != null) {
            return;
        }
        DeskBaseAPIRepository.networkInterface.searchTopics(params, context).enqueue(new CommunityTopicsHandler3(this));
    }
}
