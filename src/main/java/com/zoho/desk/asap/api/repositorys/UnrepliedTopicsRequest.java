/*
 * Runs the base request first and, only if it left error null, queues getUnrepliedTopics with
 * params and context. UnrepliedTopicsHandler then answers through this request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

/**
 * Lists topics that have no replies, delivered to topicsCallback by UnrepliedTopicsHandler.
 */
public final class UnrepliedTopicsRequest extends BaseApiRequest {

    public final ZDPortalCallback.CommunityTopicsCallback topicsCallback;

    public UnrepliedTopicsRequest(CommunityRepository self, HashMap params, ZDPortalCallback callback, ZDPortalCallback.CommunityTopicsCallback topicsCallback) {
        super(self, params, callback);
        this.topicsCallback = topicsCallback;
    }

    @Override
    public final void run() {
        super.run();
        // On error nothing is queued, so topicsCallback is not called from this run.
        if(error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.getUnrepliedTopics(params, context).enqueue(new UnrepliedTopicsHandler(this));
    }

}
