/*
 * Fetches the details of one community topic by its id. run() lets the base request prepare and
 * returns early on an error. Otherwise it enqueues the topic-details call with the id, the
 * inherited params and context, and a CommunityTopicDetailsHandler wrapping this request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class TopicDetailsRequest2 extends BaseApiRequest {
    public final String topicId;
    public final ZDPortalCallback.CommunityTopicDetailsCallback callback;

    public TopicDetailsRequest2(CommunityRepository repository, HashMap<String, String> parametersMap, ZDPortalCallback portalCallback, String topicId, ZDPortalCallback.CommunityTopicDetailsCallback callback) {
        super(repository, parametersMap, portalCallback);
        this.topicId = topicId;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        // No details call is made when the base preparation leaves an error.
        if (error != null) {
            return;
        }
        // The topic id is part of the call itself, while any extra options come only from the
        // inherited params.
        DeskBaseAPIRepository.networkInterface.getTopicDetails(topicId, params, context).enqueue(new CommunityTopicDetailsHandler(this));
    }
}
