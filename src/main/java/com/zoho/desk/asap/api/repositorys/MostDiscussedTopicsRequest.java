/*
 * Fetches the most discussed community topics with the inherited params and context after the base
 * run, unless that run left an error. This request is passed to CommunityTopicsResponseHandler,
 * which reaches the caller through topicsCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class MostDiscussedTopicsRequest extends BaseApiRequest {

    public final ZDPortalCallback.CommunityTopicsCallback topicsCallback;

    public MostDiscussedTopicsRequest(CommunityRepository repository, HashMap<String, String> params, ZDPortalCallback callback, ZDPortalCallback.CommunityTopicsCallback topicsCallback) {
        super(repository, params, callback);
        this.topicsCallback = topicsCallback;
    }

    @Override
    public final void run() {
        super.run();
        if (error != null) {
            return;
        }
        DeskBaseAPIRepository.networkInterface.getMostDiscussedTopics(params,context).enqueue(new CommunityTopicsResponseHandler(this));
    }
}
